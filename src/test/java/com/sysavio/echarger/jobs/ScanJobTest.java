/*
 * Feeds the scan screen's camera a synthetic preview frame with a pole's QR code drawn in it. It
 * checks that the pole detail screen opens with that pole, using the pole object the scan hands
 * over through the `ObjectUtils` singleton. `frame` builds the image as an NV21 buffer by writing
 * only its brightness bytes. A second test shows the detail screen refusing to start when the
 * handed-over pole is empty.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sysavio.echarger.R;
import com.sysavio.echarger.service.response.PolesResponse;
import com.sysavio.echarger.utils.ObjectUtils;
import com.sysavio.echarger.utils.decode.CameraManager;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.PolesDetailActivity;
import com.sysavio.echarger.view.activity.QRCodeActivity;

import java.util.Arrays;

import org.junit.Test;

/** Scanning a pole from the scan tab: a camera frame holding the pole's QR code opens that pole's detail. */
public class ScanJobTest extends JobTest {
	/**
	 * Used both as the QR content and as the `polesCode` the detail must receive.
	 */
	private static final String POLE = "HF0001001"; // backend/data.json: 1# of HF0001, AC, 7 kW

	@Test
	public void aFrameWithThePoleCodeOpensThePoleDetail() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.foot_scann).performClick();
		QRCodeActivity scan = open(QRCodeActivity.class, nextStarted(main, QRCodeActivity.class));
		// Delivers the frame to the preview callback the scanner registered, as the camera would.
		shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame(POLE, 640, 480));

		PolesDetailActivity pole = open(PolesDetailActivity.class, nextStarted(scan, PolesDetailActivity.class));
		// The scanner passes the pole to the detail screen through the `ObjectUtils` singleton,
		// not the intent.
		assertEquals(POLE, ((PolesResponse) ObjectUtils.getInstance().getObject()).connector.polesCode);
		assertEquals("1#", text(pole, R.id.txtPoleName));
		assertEquals("7kW", text(pole, R.id.txtPolePower));
		assertEquals("交流", text(pole, R.id.txtPoleType));
	}

	@Test
	public void startingWithoutAPoleAsksForAScan() {
		// An empty `PolesResponse` in the singleton stands for "nothing scanned yet".
		ObjectUtils.getInstance().setObject(new PolesResponse());
		PolesDetailActivity pole = open(PolesDetailActivity.class, new Intent());
		assertEquals("请先扫码,获取桩号！", tapToast(pole.findViewById(R.id.btnStart)));
	}

	/** An NV21 preview frame (the camera's default format): the code drawn black on white. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// Encodes the text as a 300×300 matrix of black modules.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds width×height brightness bytes plus half as many colour bytes: 640×480 gives
		// 307200 + 153600 = 460800.
		byte[] frame = new byte[width * height * 3 / 2];
		// 255 everywhere makes the whole brightness plane white before the code is drawn.
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Offsets 90 and 170 centre the 300×300 code in 640×480: (480−300)/2 = 90 and
					// (640−300)/2 = 170. Only the brightness plane is written.
					frame[(y + 90) * width + x + 170] = 0;
				}
			}
		}
		return frame;
	}
}
