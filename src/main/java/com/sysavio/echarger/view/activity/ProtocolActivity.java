/*
 * Shows the user agreement as a web page inside the app. onCreate inflates the layout, then
 * initView wires the back arrow and the title and finds the WebView, and then initWebView
 * configures that WebView and loads the page. initView must run first, because initWebView uses
 * the wbwProtocol field that initView sets.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;

/**
 * @类说明 用户协议页面
 */
public class ProtocolActivity extends Activity {
	private WebView wbwProtocol;
	private String inforURL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		initView();
		initWebView();
	}

	private void initView(){
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("用户协议");

		wbwProtocol = (WebView) findViewById(R.id.wbwProtocol);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		wbwProtocol.getSettings().setJavaScriptEnabled(true);
		wbwProtocol.getSettings().setDomStorageEnabled(true);
		wbwProtocol.getSettings().setAllowFileAccess(false); // the page comes over the network: its script reads no local file

		wbwProtocol.getSettings().setUseWideViewPort(true);
		wbwProtocol.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wbwProtocol.requestFocus();
		wbwProtocol.getSettings().setLoadWithOverviewMode(true);

		// 加载用户协议页面
		inforURL = System.getProperty("echarger.agreement.url", "http://203.0.113.10/ImgServer/UserAgreement.html");
		wbwProtocol.loadUrl(inforURL);
		// Each link the page follows is loaded back into this same WebView. Returning true marks
		// the load as handled, so navigation stays inside the activity.
		wbwProtocol.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 重定向
				return true;
			}
		});
		
		WebSettings webSettings = wbwProtocol.getSettings(); // 获取配置信息
		webSettings.setJavaScriptEnabled(true); // 开启JS	
	}
}
