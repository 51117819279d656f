/*
 * Collects a new car's vendor, model, plate number, battery capacity and supported charging modes,
 * then asks the server to bind the car. The add button drives the whole flow. onClick validates
 * the fields in order and turns the two checkboxes into yes/no strings. initData then copies the
 * inputs into a request that BindedCars sends on a pool thread. updateMin_car handles the reply on
 * the main thread and closes the screen on the Normal code. The two yes/no fields are state shared
 * between these steps: onClick writes them just before initData reads them.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.BindCarRequest;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.widget.ClearEditText;

/**
 * 绑定车辆
 */
public class Mine_CarAddActivity extends Activity implements OnClickListener {
    private Button min_addmycar;
    private ClearEditText car_modelName;
    private ClearEditText car_vendorName;
    private ClearEditText car_batteryCapacity;
    private ClearEditText car_plateNumber;
    private CheckBox alternating_current;
    private CheckBox direct_current;
    /**
     * onClick rewrites both fields from the checkboxes before it calls initData, so these starting
     * values never reach a request.
     */
    private String isACAvailable = "yes";
    private String isDCAvailable = "no";
    
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_car_add);
        InitHeader("绑定车辆");
        RelativeLayout rel_direct = (RelativeLayout) findViewById(R.id.rel_direct);
        RelativeLayout rel_alternating = (RelativeLayout) findViewById(R.id.rel_alternating);
        alternating_current = (CheckBox) findViewById(R.id.alternating_current);
        direct_current = (CheckBox) findViewById(R.id.direct_current);
        min_addmycar = (Button) findViewById(R.id.min_addmycar);
        car_modelName = (ClearEditText) findViewById(R.id.car_modelName);
        car_vendorName = (ClearEditText) findViewById(R.id.car_vendorName);
        car_batteryCapacity = (ClearEditText) findViewById(R.id.car_batteryCapacity);
        car_plateNumber = (ClearEditText) findViewById(R.id.car_plateNumber);
        // The two rows and the add button all report to this activity's onClick.
        rel_direct.setOnClickListener(this);
        rel_alternating.setOnClickListener(this);
        min_addmycar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.min_addmycar:
            // The checks run in this order and stop at the first empty field, so each tap shows at
            // most one hint. Emptiness is judged after trimming, so a field of only spaces counts
            // as empty.
            if (TextUtils.isEmpty(car_vendorName.getText().toString().trim())) {
                ToastUtil.show(this, "请输入车辆厂商");
                break;
            }
            if (TextUtils.isEmpty(car_modelName.getText().toString().trim())) {
                ToastUtil.show(this, "请输入车辆型号");
                break;
            }
            if (TextUtils.isEmpty(car_plateNumber.getText().toString().trim())) {
                ToastUtil.show(this, "请输入车牌号");
                break;
            }
            if (TextUtils.isEmpty(car_batteryCapacity.getText().toString().trim())) {
                ToastUtil.show(this, "请输入电池容量");
                break;
            }
            // At least one charging mode is required. Both may be chosen, which sends yes for
            // both.
            if (!direct_current.isChecked() && !alternating_current.isChecked()) {
                ToastUtil.show(this, "请选择充电方式");
                break;
            }
            // For example, with only the direct-current box checked, isDCAvailable becomes yes and
            // isACAvailable becomes no.
            if (direct_current.isChecked()) {
                isDCAvailable = "yes";
            } else {
                isDCAvailable = "no";
            }

            if (alternating_current.isChecked()) {
                isACAvailable = "yes";
            } else {
                isACAvailable = "no";
            }

            initData();
            break;
        }
    }

    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Mine_CarAddActivity.this.finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    private void initData() {
        final BindCarRequest qBindCar = new BindCarRequest();
        // Values are copied as typed, without the trim used in validation, so leading or trailing
        // spaces go into the request.
        qBindCar.vendorName = car_vendorName.getText().toString();
        qBindCar.modelName = car_modelName.getText().toString();
        qBindCar.batteryCapacity = car_batteryCapacity.getText().toString();
        qBindCar.plateNumber = car_plateNumber.getText().toString();
        qBindCar.isACAvailable = isACAvailable;
        qBindCar.isDCAvailable = isDCAvailable;
        // version and source are fixed here, and the car detail screen sets the same pair in its
        // bind request.
        qBindCar.version = "";
        qBindCar.source = "2";

        BindedCars(qBindCar);
    }
    
    @SuppressLint("NewApi")
    private void BindedCars(final BindCarRequest qtBindCar) {
        // The button stays unclickable from the tap until a response arrives. updateMin_car
        // re-enables it only when the code is not Normal.
        min_addmycar.setClickable(false);
        new AsyncTask<Void, Void, Response>() {
            protected Response doInBackground(Void... arg0) {
                // Runs off the main thread. The response may be null, and updateMin_car reports
                // that as a server error.
                Response rtnValue = DelegateFactory.getSvrInstance().bindCar(qtBindCar);
                return rtnValue;
            }
            
            @Override
            protected void onPostExecute(Response result) {
                updateMin_car(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    private void updateMin_car(Response data) {
        // A null response shows a generic server-error toast.
        if (data != null) {
            String code = data.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(code)) {
                // The Normal code means the car is bound, so the screen closes and returns to its
                // caller.
                finish();
            }else{
                min_addmycar.setClickable(true);
                // Passes the code to the service's login timeout check with this activity as
                // context. No toast is shown here for these codes.
                DelegateFactory.getSvrInstance().checkLoginTimeOut(code, this);
            }
        }else{
            ToastUtil.show(this, "服务器响应异常");
        }
    }
}
