package com.sysavio.echarger.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sysavio.echarger.backend.BackendStandIn;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.response.PolesResponse;
import com.sysavio.echarger.utils.ObjectUtils;
import com.sysavio.echarger.utils.decode.CameraManager;

import java.net.URI;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scanning a pole: a camera frame holding the pole's QR code leads to that pole's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
	private static final String POLE = "HF0001001"; // a pole of backend/data.json

	private static BackendStandIn backend;

	@BeforeClass
	public static void start() throws Exception {
		backend = new BackendStandIn().start(URI.create(SystemConfig.SERVER_URL_PREFIX).getPort());
	}

	@AfterClass
	public static void stop() {
		backend.stop();
	}

	@Test
	public void aFrameWithThePoleCodeOpensThePoleDetail() throws Exception {
		QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame(POLE, 640, 480));

		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(PolesDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(POLE, ((PolesResponse) ObjectUtils.getInstance().getObject()).connector.polesCode);
	}

	/** An NV21 preview frame (the camera's default format): the code drawn black on white. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					frame[(y + 90) * width + x + 170] = 0;
				}
			}
		}
		return frame;
	}
}
