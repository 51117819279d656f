/*
 * Edits a car the user has already bound, showing its stored values and saving changes by
 * replacing the binding on the server. onCreate reads a CarInfo from the intent's bundle into
 * plain fields, and initView fills the form from them, with defaults for missing values. On save,
 * onClick validates the form and sets the yes/no charging strings. initData then builds an unbind
 * request for the old car and a bind request for the new values. Server calls run on pool threads
 * and their results are handled on the main thread. A Normal bind reply closes the screen, and
 * other codes show the code's description.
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
import com.sysavio.echarger.entity.model.CarInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.BindCarRequest;
import com.sysavio.echarger.service.request.UnBindCarRequest;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.widget.ClearEditText;

/**
 * 我的车辆详情
 */
public class Mine_CarDetailActivity extends Activity implements OnClickListener {
    private ClearEditText car_modelName, car_vendorName, car_batteryCapacity, car_plateNumber;
    private CheckBox alternating_current, direct_current;
    private String batteryCapacity;
    /**
     * These start empty and are replaced from CarInfo, then again from the checkboxes on each
     * save.
     */
    private String isACAvailable = "", isDCAvailable = "";
    private String modelName;
    private String plateNumber;
    private String vendorName;
    /**
     * Car passed in by the caller. initData reads its userCarID, and the unbind callback clears
     * that id.
     */
    private CarInfo carinfo;
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The car is read from the carinfo key of the bundle_carinfo extra. Without that bundle,
        // every value field keeps its default.
        Bundle bundle = getIntent().getBundleExtra("bundle_carinfo");
        if (bundle != null) {
            carinfo = (CarInfo) bundle.get("carinfo");
            batteryCapacity = carinfo.batteryCapacity;
            isACAvailable = carinfo.isACAvailable;
            isDCAvailable = carinfo.isDCAvailable;
            modelName = carinfo.modelName;
            plateNumber = carinfo.plateNumber;
            vendorName = carinfo.vendorName;
        }
        initView();
    }

    private void initView() {
        // The layout is set here and not in onCreate, so every findViewById below must come after
        // this call.
        setContentView(R.layout.activity_mine_car_detail);
        InitHeader("修改车辆");
        RelativeLayout rel_direct = (RelativeLayout) findViewById(R.id.rel_direct);
        RelativeLayout rel_alternating = (RelativeLayout) findViewById(R.id.rel_alternating);
        alternating_current = (CheckBox) findViewById(R.id.alternating_current);
        direct_current = (CheckBox) findViewById(R.id.direct_current);
        Button min_savemycar = (Button) findViewById(R.id.min_savemycar);
        car_modelName = (ClearEditText) findViewById(R.id.car_modelName);
        car_vendorName = (ClearEditText) findViewById(R.id.car_vendorName);
        car_batteryCapacity = (ClearEditText) findViewById(R.id.car_batteryCapacity);
        car_plateNumber = (ClearEditText) findViewById(R.id.car_plateNumber);
        rel_direct.setOnClickListener(this);
        rel_alternating.setOnClickListener(this);
        min_savemycar.setOnClickListener(this);
        // Missing values are written back to the fields so that the form shows text rather than
        // null. Capacity defaults to 0, and the other fields default to empty.
        if (batteryCapacity == null) {
            batteryCapacity = "0";
        }
        car_batteryCapacity.setText(batteryCapacity);

        if (modelName == null) {
            modelName = "";
        }
        car_modelName.setText(modelName);

        if (plateNumber == null) {
            plateNumber = "";
        }
        car_plateNumber.setText(plateNumber);

        if (vendorName == null) {
            vendorName = "";
        }
        car_vendorName.setText(vendorName);

        // A box is checked only for yes in any letter case. Null, no or any other value leaves it
        // unchecked.
        if ("yes".equalsIgnoreCase(isACAvailable)) {
            alternating_current.setChecked(true);
        } else {
            alternating_current.setChecked(false);
        }
        if ("yes".equalsIgnoreCase(isDCAvailable)) {
            direct_current.setChecked(true);
        } else {
            direct_current.setChecked(false);
        }
    }

    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Mine_CarDetailActivity.this.finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.min_savemycar:
            // Same checks as on the add screen, but capacity is checked before plate. The first
            // field that is empty after trimming shows its hint and stops the save.
            if (TextUtils.isEmpty(car_vendorName.getText().toString().trim())) {
                ToastUtil.show(this, "请输入车辆厂商");
                break;
            }
            if (TextUtils.isEmpty(car_modelName.getText().toString().trim())) {
                ToastUtil.show(this, "请输入车辆型号");
                break;
            }
            if (TextUtils.isEmpty(car_batteryCapacity.getText().toString().trim())) {
                ToastUtil.show(this, "请输入电池容量");
                break;
            }
            if (TextUtils.isEmpty(car_plateNumber.getText().toString().trim())) {
                ToastUtil.show(this, "请输入车牌号");
                break;
            }
            if (!direct_current.isChecked() && !alternating_current.isChecked()) {
                ToastUtil.show(this, "请选择充电方式");
                break;
            }
            // These strings replace the values loaded from CarInfo, so the request carries only
            // yes or no.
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

    /**
     * Edit is a two-step sequence. unbind runs first, and bindMyCar is started only from its
     * success callback. The new request is kept in the qBindCar field so that callback can reach
     * it. Once the old car is unbound, a save after a failed bind only binds.
     */
    private void initData() {
        UnBindCarRequest unBindCarRequest = new UnBindCarRequest();
        // The unbind request is built on every save but is sent only while the car still has an
        // id.
        unBindCarRequest.userCarID = carinfo.userCarID;

        qBindCar = new BindCarRequest();
        qBindCar.vendorName = car_vendorName.getText().toString();
        qBindCar.modelName = car_modelName.getText().toString();
        qBindCar.batteryCapacity = car_batteryCapacity.getText().toString();
        qBindCar.plateNumber = car_plateNumber.getText().toString();
        qBindCar.isACAvailable = isACAvailable;
        qBindCar.isDCAvailable = isDCAvailable;
        qBindCar.version = "";
        qBindCar.source = "2";

        // A null id skips the unbind and sends only the bind. For example, this happens on a save
        // that follows an earlier save whose unbind succeeded.
        if (carinfo.userCarID != null) {
            updateCars(unBindCarRequest);
        } else {
            bindMyCar(qBindCar);
        }
    }
    
    @SuppressLint("NewApi")
    private void updateCars(final UnBindCarRequest unBindCarRequest) {
        new AsyncTask<Void, Void, Response>() {
            protected Response doInBackground(Void... arg0) {
                // Runs off the main thread. A null result is reported as a server error in
                // onPostExecute.
                Response rtnValue = DelegateFactory.getSvrInstance().removeBindCar(unBindCarRequest);
                return rtnValue;
            }

            @Override
            @SuppressLint("NewApi")
            protected void onPostExecute(Response result) {
                if (result != null) {
                    String code = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // The id is cleared before the bind starts, so it stays null even if that
                        // bind then fails.
                        carinfo.userCarID = null;
                        // updateCars is called only from initData, after the field is assigned, so
                        // on this path the check passes and the bind follows.
                        if (qBindCar != null) {
                            bindMyCar(qBindCar);
                        }
                    } else {
                        // On a failure code the old binding stays and no bind is attempted.
                        // getDescByCode turns the code into the text shown.
                        ToastUtil.show(Mine_CarDetailActivity.this, ResponseCodeType.getDescByCode(code));
                    }
                }else{
                    ToastUtil.show(Mine_CarDetailActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    private BindCarRequest qBindCar;

    @SuppressLint("NewApi")
    public void bindMyCar(final BindCarRequest qBindCar) {
        new AsyncTask<Void, Void, Response>() {
            protected Response doInBackground(Void... arg0) {
                Response rtnValue = DelegateFactory.getSvrInstance().bindCar(qBindCar);
                return rtnValue;
            }

            @Override
            @SuppressLint("NewApi")
            protected void onPostExecute(Response result) {
                // This only runs after the unbind has already succeeded. So a failure here shows
                // the code description while the old binding is already removed, and the screen
                // stays open for a save that binds again.
                if (result != null) {
                    String code = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        ToastUtil.show(Mine_CarDetailActivity.this, "修改成功");
                        // The screen closes only when the bind reply has the Normal code, after
                        // the success toast.
                        Mine_CarDetailActivity.this.finish();
                    } else {
                        ToastUtil.show(Mine_CarDetailActivity.this, ResponseCodeType.getDescByCode(code));
                    }
                } else {
                    ToastUtil.show(Mine_CarDetailActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
