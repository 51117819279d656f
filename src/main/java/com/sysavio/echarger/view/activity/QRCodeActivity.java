/*
 * Scans a charging pole's QR code from the camera preview, or takes a typed pole number, then
 * looks the pole up on the server and opens PolesDetailActivity. The camera comes from the shared
 * CameraManager in onResume and is released in onPause. Preview starts once both the camera and
 * the surface exist, whichever arrives second. Frames are decoded one at a time: a one-shot
 * preview callback hands a frame to a background decode, and only a failed decode or a failed
 * lookup re-arms it. A successful lookup stores the response in ObjectUtils and finishes this
 * screen.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.PolesInfoRequest;
import com.sysavio.echarger.service.response.PolesResponse;
import com.sysavio.echarger.utils.ObjectUtils;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.decode.CameraManager;
import com.sysavio.echarger.utils.decode.LightControl;

/**
 * 扫码充电: 扫描充电桩二维码(或输入桩号), 查询桩详情后进入PolesDetailActivity
 */
public class QRCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by the surface callbacks; together with a non-null camera, it decides which path starts
	 * the preview.
	 */
	private boolean hasSurface = false;
	private LightControl lightControl = new LightControl();
	/**
	 * Tracks the torch state to choose turnOn or turnOff, and is reset when onPause releases the
	 * camera.
	 */
	private boolean lightOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.more_dimensional_code_scanning);
		findViewById(R.id.imageView_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);

		findViewById(R.id.btn_light_control).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lightOn) {
					lightControl.turnOff();
				} else {
					lightControl.turnOn();
				}
				lightOn = !lightOn;
			}
		});

		// 手动输入桩号
		final EditText txtChargerNum = (EditText) findViewById(R.id.tvCharger_Num);
		findViewById(R.id.submit_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = txtChargerNum.getText().toString().trim();
				if (!TextUtils.isEmpty(code)) {
					// Typed numbers go through the same lookup as scanned codes, and blank input
					// is ignored.
					getPolesDetail(code);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = CameraManager.get().getCamera();
			// The first one-shot callback is armed before preview starts, so the first preview
			// frame is decoded.
			camera.setOneShotPreviewCallback(this);
			if (hasSurface) {
				startPreview();
			}
		} catch (Exception e) {
			// On failure the camera stays null, which keeps surfaceCreated and nextFrame from
			// using it.
			camera = null;
			ToastUtil.show(this, R.string.msg_camera_framework_bug);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			// The callback is cleared and preview stopped before release, so no frame arrives for
			// a released camera.
			camera.stopPreview();
			CameraManager.get().release();
			camera = null;
			lightOn = false;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			// Rotates the on-screen preview for portrait display; the frames handed to the decoder
			// keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			ToastUtil.show(this, R.string.msg_camera_framework_bug);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 每帧在后台解码, 未识别则等下一帧
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The preview size is needed to wrap the raw frame as a luminance source covering the
		// whole image.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
							size.width, size.height, false);
					return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
				} catch (Exception e) {
					// Any decode exception, including finding no code, becomes null and so leads
					// to a retry on the next frame.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String code) {
				if (code != null) {
					// Scanning stops here, and the callback is re-armed only if the lookup fails.
					getPolesDetail(code.trim());
				} else {
					nextFrame();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void nextFrame() {
		// Re-arming is skipped once the camera is released or the activity is finishing.
		if (camera != null && !isFinishing()) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * 获取电桩详情, 存入ObjectUtils后进入充电桩详情
	 */
	private void getPolesDetail(String polesCode) {
		final PolesInfoRequest req = new PolesInfoRequest();
		req.polesCode = polesCode;
		final Dialog progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);

		new AsyncTask<Void, Void, PolesResponse>() {

			@Override
			protected void onPreExecute() {
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.show();
			}

			@Override
			protected PolesResponse doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().getPolesDetail(req);
			}

			@Override
			protected void onPostExecute(PolesResponse result) {
				progressDialog.dismiss();
				if (result != null && ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
					// The response is passed on through ObjectUtils rather than in the intent.
					ObjectUtils.getInstance().setObject(result);
					startActivity(new Intent(QRCodeActivity.this, PolesDetailActivity.class));
					finish();
				} else {
					ToastUtil.show(QRCodeActivity.this,
							ResponseCodeType.getDescByCode(result == null ? null : result.responsecode));
					// 稍后再扫, 免得同一个码连续查询
					findViewById(R.id.preview_view).postDelayed(new Runnable() {
						@Override
						public void run() {
							nextFrame();
						}
					}, 2000);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
