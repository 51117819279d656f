/*
 * Signs a user in with a phone number and an SMS code instead of a password. The get-code button
 * sends the number through sendSmsCode, and the login button sends the number and the code through
 * loginByPwd. Both run the network call on AsyncTask's thread pool and close the loading dialog in
 * onPostExecute on the UI thread. The progressDialog field is shared by both flows and holds only
 * the dialog made by the latest click. Two links open the password-recovery and registration
 * screens.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.LoginRequest;
import com.sysavio.echarger.service.request.MobilePhoneRequest;
import com.sysavio.echarger.service.response.LoginResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;

/**
 * 通过手机号和短信验证码进行无密码模式登录的页面
 *
 */
public class QuickLoginActivity extends Activity {
    private EditText accountView;
    private EditText smsCode;
    private TextView btn_retrieve;
    private TextView btn_register;
    /**
     * A new dialog is put here on each request and dismissed when a request completes. If two
     * requests overlap, the first one to finish dismisses the newest dialog.
     */
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_login);
        InitHeader("快速登录");
        accountView = (EditText) findViewById(R.id.txtPhoneNumber);
        smsCode = (EditText) findViewById(R.id.txtSmsCode);
        //登录按钮
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new LoginOnClickListener());
        //获取短信验证码
        Button btnGetSmsCode = (Button) findViewById(R.id.btn_request);
        btnGetSmsCode.setOnClickListener(new GetSmsCodeOnClickListener());
        //找回密码
        btn_retrieve = (TextView)findViewById(R.id.btn_retrieve);
        btn_retrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QuickLoginActivity.this, RetrieveActivity.class);
                startActivity(intent);
            }
        });
        //注册页面
        btn_register = (TextView)findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(QuickLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Sets up the shared header: the left arrow closes this screen and the title view shows the
     * given text.
     */
    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    private class GetSmsCodeOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // After trim the text cannot be null, so only the empty check decides the branch. A
            // blank number shows a toast and sends nothing.
            String phoneNumber = accountView.getText().toString().trim();
            if (phoneNumber != null && !"".equals(phoneNumber)) {
                progressDialog = new Dialog(QuickLoginActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
                MobilePhoneRequest req = new MobilePhoneRequest();
                req.mobilePhone = phoneNumber;
                // The source and version values are fixed strings sent with every code request.
                req.source = "2";
                req.version = "2.3.1";
                sendSmsCode(req);
            } else {
                Toast.makeText(QuickLoginActivity.this, "手机号不能为空。", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class LoginOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String username = accountView.getText().toString().trim();
            String tmpCode = smsCode.getText().toString().trim();
            // The phone number is checked before the code, so when both are blank only the first
            // message appears.
            if(username == null || "".equals(username)) {
                Toast.makeText(QuickLoginActivity.this, "用户名不能为空。", Toast.LENGTH_SHORT).show();
                return;
            }
            if(tmpCode == null || "".equals(tmpCode)) {
                Toast.makeText(QuickLoginActivity.this, "验证码不能为空。", Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog = new Dialog(QuickLoginActivity.this, R.style.lorsalio_loading_dialog);
            progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
            progressDialog.setCancelable(true);
            progressDialog.show();
            LoginRequest req = new LoginRequest();
            req.loginName = username;
            // The SMS code is passed through SysavioSecurity.stringToMD5 and the result goes in
            // the password field, while loginName carries the phone number.
            req.password = SysavioSecurity.stringToMD5(tmpCode);
            loginByPwd(req);
        }
    }

    @SuppressLint("NewApi")
    private void loginByPwd(LoginRequest req) {
        // doInBackground runs the blocking login call off the UI thread, and onPostExecute then
        // runs on the UI thread, where dialogs and toasts may be touched. The anonymous task reads
        // req, so that parameter must stay effectively final.
        new AsyncTask<Void, Void, LoginResponse>() {
            @Override
            protected LoginResponse doInBackground(Void... params) {
                LoginResponse rtnValue = DelegateFactory.getSvrInstance().login(req);
                return rtnValue;
            }

            @Override
            protected void onPostExecute(LoginResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only a non-null response whose code equals the Normal code counts as success. In
                // that case the stored user record is cleared first, and the App context's current
                // user is then set back on the context and saved.
                if (result != null && ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
                    DatabaseHelper.clearUser();
                    User user = App.getContext().getCurrentUser();
                    App.getContext().setUser(user);
                    DatabaseHelper.saveUser(user);
                }
                // updateView runs for every outcome, including a null response, so each login
                // attempt ends with a toast.
                updateView(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Picks the message from the response. A null response gives a server-error toast, the Normal
     * code gives a success toast and closes the screen, and any other code is turned into text by
     * ResponseCodeType.getDescByCode.
     */
    private void updateView(LoginResponse data) {
        if (data != null) {
            String code = data.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(code)) {
                ToastUtil.show(QuickLoginActivity.this, "登录成功");
                finish();
            } else {
                ToastUtil.show(QuickLoginActivity.this, ResponseCodeType
                        .getDescByCode(code));
            }
        } else {
            ToastUtil.show(QuickLoginActivity.this, "服务器响应异常");
        }

    }

    @SuppressLint("NewApi")
    private void sendSmsCode(MobilePhoneRequest req) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                Response rtnValue = DelegateFactory.getSvrInstance().sendSmsCode(req);
                return rtnValue;
            }

            @Override
            protected void onPostExecute(Response result) {
                // The server's reply is not inspected here; completion only closes the loading
                // dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
