/*
 * Shows an advertisement image, counts down its display time in seconds and then closes; tapping
 * the view closes it early. The Advertisement comes from the intent extra, and its image is
 * fetched on a worker thread with OkHttp, with the bytes posted to an instance Handler that
 * decodes and shows them. The count, the countdown TextView, the current activity and the
 * countdown Handler are static, so a newer screen takes over an older one's hold on them.
 */
package com.sysavio.echarger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.service.response.Advertisement;
import com.sysavio.echarger.utils.context.StaticData;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 广告展示界面
 */

public class AdvertisementShowActivity extends Activity {
	private static final int	IS_SUCCESS	= 1;
	private static final int	IS_FAIL		= 0;
	public static Activity		mActivity;
	private Advertisement		adv;
	private ImageView			m_imgUrl;
	private static TextView		m_imgTime;
	private View				m_advertisementUrl;
	private String				imageUrl	= "";
	private OkHttpClient		client;
	private static int			imgTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement_show);
		adv = (Advertisement) getIntent().getSerializableExtra("advertisement");

		// The extra must be an Advertisement whose image time is a decimal integer string, or this
		// line throws.
		imgTime = Integer.parseInt(adv.getImgTime());
		imageUrl = adv.getImgUrl();
		mActivity = this;
		StaticData.showAdvertisement = false;
		init();
		getData();
		setTime();

		m_advertisementUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgTime = 0;
				// 停止倒计时，避免关闭后计时继续运行
				mHandler.removeMessages(0);
				mActivity.finish();
			}
		});
	}

	/** Leaving the screen (Back) stops its countdown, so a screen opened later counts alone. */
	@Override
	protected void onDestroy() {
		// Only the instance still held in mActivity clears the shared handler's ticks, since a
		// newer screen may own the pending ones.
		if (mActivity == this) {
			mHandler.removeMessages(0);
		}
		super.onDestroy();
	}

	/**
	 * Example with imgTime 3: ticks a second apart show 3, then 2, then 1, and the tick that
	 * brings the count to 0 finishes the screen; a start value of 0 finishes at once.
	 */
	private static void setTime() {
		if (imgTime == 0) {
			mActivity.finish();
		} else {
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	static Handler	mHandler	= new Handler() {

									@Override
									public void handleMessage(android.os.Message msg) {
										super.handleMessage(msg);
										m_imgTime.setText(imgTime + "");
										imgTime = imgTime - 1;
										if (imgTime == 0) {
											setTime();
										} else {
											mHandler.sendEmptyMessageDelayed(0, 1000);
										}
									}

								};

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronizedGet();
			}
		}).start();
	}

	/**
	 * Runs on the worker thread, where execute blocks until the reply arrives. A non-success reply
	 * posts IS_FAIL, which the handler ignores, and an IOException is only printed, so the image
	 * stays empty while the countdown goes on.
	 */
	private void synchronizedGet() {
		client = new OkHttpClient();
		Request request = new Request.Builder().get().url(imageUrl).build();
		Call call = client.newCall(request);

		try {
			Response response = call.execute();
			Message message = handler.obtainMessage();
			if (response.isSuccessful()) {
				message.what = IS_SUCCESS;
				message.obj = response.body().bytes();
				handler.sendMessage(message);
			} else {
				handler.sendEmptyMessage(IS_FAIL);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
										case IS_SUCCESS:
											byte[] bytes = (byte[]) msg.obj;
											// 把得到的byte[]解码成bitmap对象
											Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
											m_imgUrl.setImageBitmap(bitmap);
											break;
										default:
											break;
									}
								};
							};

	/**
	 * Called from onCreate before the countdown starts and before the click listener is attached,
	 * both of which use these views.
	 */
	private void init() {
		m_imgUrl = (ImageView) findViewById(R.id.m_ingUrl);
		m_advertisementUrl = findViewById(R.id.m_advertisementUrl);
		m_imgTime = (TextView) findViewById(R.id.m_imgTime);
	}
}
