package com.sysavio.echarger.scratch;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.sysavio.echarger.R;
import com.sysavio.echarger.view.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ResBFragTest {
	void open(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout box = new LinearLayout(a);
		box.setId(R.id.fra_show);
		a.setContentView(box);
		a.getSupportFragmentManager().beginTransaction().add(R.id.fra_show, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
		assertNotNull(f.getView());
	}
	@Test public void toast() { android.widget.Toast.makeText(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "x", 0).show(); }
	@Test public void mine() { open(new MineFragment()); }
	@Test public void map() { open(new MapFragment()); }
	@Test public void info() { open(new InformationFragment()); }
	@Test public void chargering() { open(new ChargeringFragment()); }
}
