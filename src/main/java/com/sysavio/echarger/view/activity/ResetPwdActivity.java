/*
 * Runs a two-step password change screen. In the first step, the old-password button compares the
 * stringToMD5 form of the typed old password with the stored "password" preference; on a match it
 * hides the old-password row and shows the new and confirm rows and the reset button. In the
 * second step, onClick validates the new password and builds a ResetPwdRequest with its hashed
 * value and the current user's mobile phone. onReset sends that request on a background thread,
 * and updateResetPwdView reports the server's answer. The progressDialog field is shared by the
 * task and onDestroy.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ResetPwdRequest;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.LorsalioUtil;
import com.sysavio.echarger.utils.context.App;

public class ResetPwdActivity extends Activity implements OnClickListener {
    private LinearLayout layoutOldPassWord;
    private LinearLayout layoutNewPassWord;
    private LinearLayout layoutConfirmPassWord;
    private EditText txtNewPassword;
    private EditText txtOldPassword;
    private EditText txtConfirmPassword;
    private Button btnResetPwd;
    /**
     * Created in onPreExecute, then dismissed either in onPostExecute or in onDestroy, whichever
     * runs.
     */
    protected Dialog progressDialog = null;
    private Button btnPwdTest;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reset_pwd);
        InitHeader("修改密码");
        layoutOldPassWord = (LinearLayout) findViewById(R.id.layoutOldPassWord);
        layoutNewPassWord = (LinearLayout) findViewById(R.id.layoutNewPassWord);
        layoutConfirmPassWord = (LinearLayout) findViewById(R.id.layoutConfirmPassWord);
        txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
        txtOldPassword = (EditText) findViewById(R.id.txtOldPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmpassword);
        btnResetPwd = (Button) findViewById(R.id.btnResetPwd);
        btnPwdTest = (Button) findViewById(R.id.btnPwdTest);
        // Both buttons go to the same onClick, which branches on the view id.
        btnResetPwd.setOnClickListener(this);
        btnPwdTest.setOnClickListener(this);

    }

    /**
     * Needs the header views from activity_reset_pwd, so it must run after setContentView; the
     * back icon simply closes the screen.
     */
    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    public void onClick(View view) {
        // Every input is read and hashed on each click, whichever button fired; trim makes "
        // abc1234 " and "abc1234" equal.
        String newpassword = txtNewPassword.getText().toString().trim();
        String confirmpassword = txtConfirmPassword.getText().toString().trim();
        String md5_newpassword = SysavioSecurity.stringToMD5(newpassword);
        // Passes "" as the default so pwd can be used in the equals calls below without a null
        // check.
        String pwd = (String) SharedPreferencesUtil.get("password", "");
        String oldPwd = txtOldPassword.getText().toString().trim();
        String md5_oldPwd = SysavioSecurity.stringToMD5(oldPwd);

        switch (view.getId()) {
            case R.id.btnPwdTest:
                int networkState = LorsalioUtil.isNetworkAvailable(ResetPwdActivity.this);
                // A state of 0 is treated as no network, and the old password is not checked at
                // all.
                if (networkState == 0) {
                    ToastUtil.show(ResetPwdActivity.this, "当前网络不可用");
                    return;
                }
                // After trim oldPwd is never null, so this test catches empty or whitespace-only
                // input.
                if (oldPwd != null && !"".equals(oldPwd)) {
                    // On success the UI switches to step two; the old-password row and its button
                    // are hidden, so this branch runs once per screen.
                    if (pwd.equals(md5_oldPwd)) {
                        layoutNewPassWord.setVisibility(View.VISIBLE);
                        layoutConfirmPassWord.setVisibility(View.VISIBLE);
                        layoutOldPassWord.setVisibility(View.GONE);
                        btnResetPwd.setVisibility(View.VISIBLE);
                        btnPwdTest.setVisibility(View.GONE);
                    } else {
                        ToastUtil.show(ResetPwdActivity.this, "密码错误");
                        return;
                    }
                } else {
                    ToastUtil.show(ResetPwdActivity.this, "请输入密码");
                    return;
                }
                break;
            case R.id.btnResetPwd:
                // Checks run in order: empty, mismatch, same as stored, then format; the first
                // failure shows a toast and returns without any request.
                if (newpassword == null || newpassword.equals("")) {
                    ToastUtil.show(ResetPwdActivity.this, "请输入新密码");
                    return;
                }

                if (!newpassword.equals(confirmpassword)) {
                    ToastUtil.show(ResetPwdActivity.this, "密码不一致");
                    return;
                }

                // Compares hashed forms, so a new password whose hash equals the stored value is
                // rejected.
                if (md5_newpassword.equals(pwd)) {
                    ToastUtil.show(ResetPwdActivity.this, "新密码与原密码相同，请重新输入");
                    return;
                }
                // chackPassword shows its own toast on failure, so no else branch is needed.
                if (chackPassword(newpassword)) {
                    ResetPwdRequest request = new ResetPwdRequest();
                    request.newPassword = md5_newpassword;
                    request.mobilePhone = App.getContext().getCurrentUser().mobilephone;
                    onReset(request);
                }

                break;
        }
    }

    @SuppressLint("NewApi")
    private void onReset(final ResetPwdRequest request) {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks instead of waiting in the serial queue; the NewApi suppression above covers
        // this call.
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected void onPreExecute() {
                progressDialog = new Dialog(ResetPwdActivity.this, R.style.lorsalio_loading_dialog);
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                // Cancelable only lets the back key close the dialog; the task keeps running and
                // onPostExecute still fires.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Response doInBackground(Void... params) {
                // Runs off the UI thread; a null result is handled in updateResetPwdView.
                Response response = DelegateFactory.getSvrInstance().resetPwd(request);
                return response;
            }

            @Override
            protected void onPostExecute(Response result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                updateResetPwdView(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    private void updateResetPwdView(Response data) {
        if (data != null) {
            String code = data.responsecode;
            // Only the Normal code counts as success and closes the screen; any other code is
            // shown through getDescByCode.
            if (ResponseCodeType.Normal.getCode().equals(code)) {
                ToastUtil.show(ResetPwdActivity.this, "重置完成");
                finish();
            } else {
                ToastUtil.show(ResetPwdActivity.this, ResponseCodeType.getDescByCode(code));
            }
        } else {
            ToastUtil.show(ResetPwdActivity.this, "服务器响应异常");
        }
    }

    /**
     * 密码验证（8-16字母数字组成）
     */
    private boolean chackPassword(String password) {
        boolean result = false;
        // Needs 8 to 16 ASCII letters or digits, and the lookaheads reject all-digit and
        // all-letter strings: "abc12345" passes, "12345678" and "abcdefgh" fail, and "abc123" is
        // too short.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
        if (password.matches(regex)) {
            result = true;
        } else {
            ToastUtil.show(ResetPwdActivity.this, "密码格式错误（8-16字母数字组成）");
            result = false;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity goes away, so its window is not left
        // attached.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
