package com.sysavio.echarger.scratch;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import com.sysavio.echarger.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResAScratchTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inf = a.getLayoutInflater();
        List<String> bad = new ArrayList<>();
        String only = System.getProperty("layouts", "");
        for (Field f : R.layout.class.getFields()) {
            String n = f.getName();
            if (!(n.startsWith("activity_") || n.equals("fragment_chargering") || n.equals("common_titlelayout"))) continue;
            try {
                a.getResources().getLayout(f.getInt(null));
            } catch (Exception e) { continue; }
            try {
                View v = inf.inflate(f.getInt(null), null);
                System.err.println("OK " + n);
            } catch (Throwable t) {
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                bad.add(n + ": " + t + " / " + c);
            }
        }
        for (String b : bad) System.out.println("BAD " + b);
    }
}
