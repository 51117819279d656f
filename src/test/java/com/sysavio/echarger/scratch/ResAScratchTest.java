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
public class ResAScratchTest {
    @Test
    public void openCompiled() throws Exception {
        Class<?>[] cs = {com.sysavio.echarger.view.activity.BelowLineChargeActivity.class,
            com.sysavio.echarger.view.activity.Mine_InstructionActivity.class,
            com.sysavio.echarger.view.activity.Mine_ResetpwdActivity.class,
            com.sysavio.echarger.view.activity.ProtocolActivity.class,
            com.sysavio.echarger.view.activity.SysavioCardPayResultActivity.class};
        for (Class<?> c : cs) {
            Robolectric.buildActivity((Class<Activity>) c).setup();
            System.err.println("OPENED " + c.getSimpleName());
        }
        com.sysavio.echarger.entity.model.StationEvaluation ev = new com.sysavio.echarger.entity.model.StationEvaluation();
        ev.stationName = "S"; ev.evaluationTime = "T"; ev.evaluationGrade = "4";
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.sysavio.echarger.view.activity.EvaluationDetail.class).putExtra("evaluation", ev);
        Activity d = Robolectric.buildActivity(com.sysavio.echarger.view.activity.EvaluationDetail.class, i).setup().get();
        System.err.println("OPENED EvaluationDetail rating=" + ((android.widget.RatingBar) d.findViewById(R.id.rt_score)).getProgress());
    }

    @Test
    public void openAll() throws Exception {
        String[] names = System.getProperty("acts", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            try {
            Class<Activity> c = (Class<Activity>) Class.forName(n.contains(".") ? n : "com.sysavio.echarger.view.activity." + n);
                Robolectric.buildActivity(c).setup();
                System.err.println("OPENED " + n);
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StackTraceElement[] st = r.getStackTrace();
                String where = "";
                for (StackTraceElement e : st) if (e.getClassName().startsWith("com.sysavio")) { where = e.toString(); break; }
                System.err.println("FAILED " + n + ": " + t + " / root " + r + " at " + where);
            }
        }
    }

    @Test
    public void openWithExtras() throws Exception {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent i = new android.content.Intent(ctx, com.sysavio.echarger.view.activity.PaymentFinishActivity.class)
            .putExtra("result", "success").putExtra("amount", "1250").putExtra("paymentType", 0);
        Activity a = Robolectric.buildActivity(com.sysavio.echarger.view.activity.PaymentFinishActivity.class, i).setup().get();
        System.err.println("OPENED PaymentFinish " + ((android.widget.TextView) a.findViewById(R.id.paycost)).getText());
        i = new android.content.Intent(ctx, com.sysavio.echarger.view.activity.Mine_AccountVoucherActivity.class)
            .putExtra("result", "fail").putExtra("amount", "1050").putExtra("paymentType", 1);
        a = Robolectric.buildActivity(com.sysavio.echarger.view.activity.Mine_AccountVoucherActivity.class, i).setup().get();
        System.err.println("OPENED Voucher " + ((android.widget.TextView) a.findViewById(R.id.paychecktext)).getText());
        com.sysavio.echarger.entity.model.PoleOrderInfo o = new com.sysavio.echarger.entity.model.PoleOrderInfo();
        o.serialNumber = "SN1"; o.chargeQuantity = "1234"; o.amount = "1250"; o.chargeTime = "30"; o.isPaid = "NO"; o.isNeedPay = "YES"; o.ce = "1";
        android.os.Bundle b = new android.os.Bundle(); b.putSerializable("orderInfo", o);
        i = new android.content.Intent(ctx, com.sysavio.echarger.view.activity.Mine_ChargeRecordDetailActivity.class).putExtra("data", b);
        a = Robolectric.buildActivity(com.sysavio.echarger.view.activity.Mine_ChargeRecordDetailActivity.class, i).setup().get();
        System.err.println("OPENED ChargeRecordDetail pay visible=" + a.findViewById(R.id.min_pay).getVisibility());
        com.sysavio.echarger.service.response.PolesResponse pr = new com.sysavio.echarger.service.response.PolesResponse();
        pr.connector = new com.google.gson.Gson().fromJson("{\"enabled\":\"NO\",\"polesCode\":\"P1\",\"polesName\":\"N\",\"isAC\":\"YES\",\"isDC\":\"NO\"}", com.sysavio.echarger.entity.model.ConnectorInfo.class);
        com.sysavio.echarger.utils.ObjectUtils.getInstance().setObject(pr);
        a = Robolectric.buildActivity(com.sysavio.echarger.view.activity.PolesDetailActivity.class).setup().get();
        System.err.println("OPENED PolesDetail unable visible=" + a.findViewById(R.id.layUnnable).getVisibility());
        com.sysavio.echarger.service.response.Advertisement ad = new com.google.gson.Gson().fromJson("{\"imgTime\":\"3\",\"imgUrl\":\"\"}", com.sysavio.echarger.service.response.Advertisement.class);
        i = new android.content.Intent(ctx, com.sysavio.echarger.AdvertisementShowActivity.class).putExtra("advertisement", ad);
        a = Robolectric.buildActivity(com.sysavio.echarger.AdvertisementShowActivity.class, i).setup().get();
        a.findViewById(R.id.m_advertisementUrl).performClick();
        System.err.println("OPENED Advertisement finishing=" + a.isFinishing());
        for (String t : new String[] {"地名", "站名"}) {
            i = new android.content.Intent(ctx, com.sysavio.echarger.view.activity.SearchResultActivity.class).putExtra("search_type", t);
            a = Robolectric.buildActivity(com.sysavio.echarger.view.activity.SearchResultActivity.class, i).setup().get();
            System.err.println("OPENED SearchResult " + t);
        }
    }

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
