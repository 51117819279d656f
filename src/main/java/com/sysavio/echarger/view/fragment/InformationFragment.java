/*
 * Shows a news page in a WebView under a fixed title, with the back image hidden. JavaScript is
 * on, caching is off and pages fit the screen width. A load error hides the web view and shows a
 * refresh text; tapping it reloads the current page, or the start page if nothing has loaded yet.
 * onKey lets the host route the back key into the page history.
 */
package com.sysavio.echarger.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;

public class InformationFragment extends Fragment {
	private View view;
	private TextView txtTitle;
	private ImageView imgBack;
	private WebView wbvInformation;
	private String inforURL;
	private TextView tv_refresh;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_information, null);
		initView();
		initWebView();
		return view;
    }
	
	private void initView() {
		txtTitle = (TextView) view.findViewById(R.id.textView_title);
		imgBack = (ImageView) view.findViewById(R.id.imageView_left);
		wbvInformation = (WebView) view.findViewById(R.id.wbvInformation);
		tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_refresh.setVisibility(View.GONE);
				wbvInformation.setVisibility(View.VISIBLE);
				loadUrl();
			}
		});
		txtTitle.setText("资讯");
		imgBack.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Start page, used only while the WebView has no current URL.
		inforURL = "http://app.charging.example/NewsList.htm";
		WebSettings webSettings = wbvInformation.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every load goes to the network instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		/* url自适应屏幕 */
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		loadUrl();
	}
	
	public boolean onKey(int keyCode,KeyEvent event){
		// Starts at true, so events other than ACTION_DOWN, such as ACTION_UP, are reported as
		// consumed.
		boolean hasConsumed =true;
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			// Back moves through the page history; with no history it returns false so the host
			// can handle it.
			if(keyCode == KeyEvent.KEYCODE_BACK && wbvInformation.canGoBack()){
				wbvInformation.goBack();
			}else{
				hasConsumed =false;
			}
		}
		return hasConsumed;
	}
	private void loadUrl() {
		// getUrl is null before the first load, so the start page is used; after an error the page
		// that failed is reloaded.
		String url = wbvInformation.getUrl();
		if (url == null) {
			url = inforURL;
		}
		wbvInformation.loadUrl(url);
		wbvInformation.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this WebView instead of an outside browser; returning true marks
				// the link as handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any reported error swaps the web view for the refresh prompt until the user taps
				// it.
				tv_refresh.setVisibility(View.VISIBLE);
				wbvInformation.setVisibility(View.GONE);
			}
		});
	}
}
