/*
 * Two-step card binding screen. Tapping get-code registers an SMS receiver, checks that the card
 * number and phone are filled in, and calls checkCard in the background. On success it keeps the
 * returned userCardID and switches the layout to code entry. The receiver can fill in the code
 * from an incoming message. Complete then sends the phone, userCardID and code through bindMyCard,
 * and on success records the card in preferences and closes. Binding depends on checkCard having
 * succeeded first, because that is the only place userCardID is set.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.BindCardRequest;
import com.sysavio.echarger.service.request.UserCardSmsRequest;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.service.response.UserCardResponse;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;

public class Bind_CardActivity extends Activity implements View.OnClickListener {
    private LinearLayout layEditInfo;
    private TextView labHint;
    private EditText txtCardNum;
    private EditText txtMobilePhone;
    private EditText txtSmsCode;
    private Button btnGetSMsCode, btnComplete;

    private String cardNum;
    private String mobilePhone;
    private String smsCode;
    /**
     * Set only when checkCard succeeds; until then it is null and bindMyCard sends it as it is.
     */
    private String userCardID;
    protected Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind_card);
        InitHeader("绑定充电卡");

        layEditInfo = (LinearLayout) findViewById(R.id.layEditInfo);
        labHint = (TextView) findViewById(R.id.labHint);
        txtCardNum = (EditText) findViewById(R.id.txtCardNum);
        txtMobilePhone = (EditText) findViewById(R.id.txtPhoneNumber);
        txtSmsCode = (EditText) findViewById(R.id.txtSmsNum);
        btnGetSMsCode = (Button) findViewById(R.id.btnGetSmsCode);
        btnComplete = (Button) findViewById(R.id.btnComplete);

        btnGetSMsCode.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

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

    @Override
    public void onClick(View view) {
        // All three fields are re-read on every click, and bindMyCard later reads these fields
        // rather than the views.
        cardNum = txtCardNum.getText().toString().trim();
        mobilePhone = txtMobilePhone.getText().toString().trim();
        smsCode = txtSmsCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btnGetSmsCode:
                /**
                 * 注册自动获取短信验证码
                 */
                IntentFilter filter = new IntentFilter();   //注册后可以收到短信广播
                filter.addAction("android.provider.Telephony.SMS_RECEIVED");
                // The highest priority puts this receiver as early as possible in the SMS
                // broadcast order.
                filter.setPriority(Integer.MAX_VALUE);
                smsReceiver = new SmsReceiver();
                // Registered before the request goes out, so a code that arrives quickly is still
                // caught.
                registerReceiver(smsReceiver, filter);

                /**
                 * 发送信息
                 */
                UserCardSmsRequest rqt = new UserCardSmsRequest();
                // Input is trimmed first, so a field of only spaces becomes "" and is rejected
                // here.
                if (cardNum == null || "".equals(cardNum)) {
                    ToastUtil.show(Bind_CardActivity.this, "请输入卡号");
                    return;
                }
                if (mobilePhone == null || mobilePhone.equals("")) {
                    ToastUtil.show(Bind_CardActivity.this, "请输入手机号码");
                    return;
                }
                if ("".equals(cardNum) || "".equals(mobilePhone)) {
                    return;
                }
                rqt.mobilePhone = mobilePhone;
                rqt.cardNumber = cardNum;
                // Runs asynchronously; the view switches to code entry only after the server
                // answers Normal.
                checkCard(rqt);

                break;
            case R.id.btnComplete:
                // Only the code is checked here; the phone and userCardID are used as they stand.
                if (smsCode == null || "".equals(smsCode)) {
                    ToastUtil.show(this, "请输入验证码");
                    return;
                }

                // Left empty on purpose; bindMyCard fills it on the worker thread from the
                // activity fields.
                BindCardRequest req = new BindCardRequest();
                bindMyCard(req);
                break;
            default:
                break;
        }
    }

    /**
     * 提交绑卡信息
     */
    @SuppressLint("NewApi")
    public void bindMyCard(final BindCardRequest req) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected Response doInBackground(Void... params) {
                // The fields are read when the background task runs, not when the button was
                // tapped.
                req.mobilePhone = mobilePhone;
                req.userCardID = userCardID;
                req.smsCode = smsCode;
                Response rtnValue = DelegateFactory.getSvrInstance().bindUserCard(req);
                return rtnValue;
            }

            @Override
            protected void onPostExecute(Response result) {
                if (result != null) {
                    String code = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // Records in preferences that a card is bound, using
                        // SystemConfig.HAVE_CARD.
                        SharedPreferencesUtil.save(SystemConfig.CARD, SystemConfig.HAVE_CARD);
                        ToastUtil.show(Bind_CardActivity.this, "绑定成功");
                        finish();
                    } else {
                        // A failure code first goes to checkLoginTimeOut, then its description
                        // from getDescByCode is shown.
                        DelegateFactory.getSvrInstance().checkLoginTimeOut(code, Bind_CardActivity.this);
                        ToastUtil.show(Bind_CardActivity.this, ResponseCodeType.getDescByCode(code));
                    }
                } else {
                    ToastUtil.show(Bind_CardActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Handles a bind response the same way as bindMyCard's callback, except that it does not save
     * the card flag to preferences.
     */
    public void updateBindCardView(Response data) {
        if (data != null) {
            String code = data.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(code)) {
                ToastUtil.show(Bind_CardActivity.this, "绑定成功");
                finish();
            } else {
                DelegateFactory.getSvrInstance().checkLoginTimeOut(code, this);
                ToastUtil.show(Bind_CardActivity.this, ResponseCodeType.getDescByCode(code));
            }
        } else {
            ToastUtil.show(Bind_CardActivity.this, "服务器响应异常");
        }
    }

    /**
     * 验证充电卡账号并获取验证码
     */
    @SuppressLint("NewApi")
    private void checkCard(final UserCardSmsRequest req) {
        new AsyncTask<Void, Void, UserCardResponse>() {
            @Override
            protected UserCardResponse doInBackground(Void... params) {
                UserCardResponse rtnValue = DelegateFactory.getSvrInstance().checkCard(req);
                return rtnValue;
            }

            @Override
            protected void onPostExecute(UserCardResponse result) {
                if (result != null) {
                    String code = result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // Saved for the later bind request, which must name this card.
                        userCardID = result.userCardID;
                        ToastUtil.show(Bind_CardActivity.this, "获取验证码成功");
                        updateView();
                    } else {
                        // Unlike the bind path, a failure here does not call checkLoginTimeOut.
                        ToastUtil.show(Bind_CardActivity.this, ResponseCodeType.getDescByCode(code));
                    }
                } else {
                    ToastUtil.show(Bind_CardActivity.this, "服务器响应异常");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * One-way switch: the card and phone inputs and the get-code button disappear, and the code
     * field and Complete button appear.
     */
    private void updateView() {
        layEditInfo.setVisibility(View.GONE);
        btnGetSMsCode.setVisibility(View.GONE);
        txtSmsCode.setVisibility(View.VISIBLE);
        btnComplete.setVisibility(View.VISIBLE);
        labHint.setText("请输入验证码");
    }

    private SmsReceiver smsReceiver;

    /**
     * 注册自动获取短信验证码功能
     */
    private class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();//返回包含列表的绑定
            // The "pdus" extra holds the raw PDUs, one per message part.
            Object[] object = (Object[]) bundle.get("pdus");//返回的结果信息
            for (Object ob : object) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) ob);//由PDU得到短信
                String smsBody = sms.getMessageBody();//得到短信内容
                // Only messages containing the fixed marker text and longer than 4 characters are
                // used; for example, a 20-character body gives substring(16, 20).
                if (smsBody.contains("普天新能源") && smsBody.length() > 4) {
                    // 取短信末尾4位作为验证码
                    smsBody = smsBody.substring((smsBody.length() - 4), smsBody.length());
                    // If several parts match, each overwrites the field and the last one wins.
                    txtSmsCode.setText(smsBody);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when get-code was never tapped; unregistering a receiver that was never registered
        // would throw IllegalArgumentException.
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver);//解除广播
    }
}
