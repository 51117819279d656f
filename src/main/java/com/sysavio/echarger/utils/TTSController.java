/*
 * Speaks navigation prompts aloud. As the AMap navigation listener it receives guidance text and
 * queues it on the system TextToSpeech engine, and it ignores every other navigation event. A
 * single lazily created instance holds the engine: callers run init to create it, startSpeaking to
 * open the gate, and stopSpeaking or destroy to close it. Text is spoken only while the flag is
 * set and the engine exists. destroy also clears the instance, so the next getInstance builds a
 * fresh one.
 */
package com.sysavio.echarger.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.Locale;

/**
 * 导航语音：作为导航监听，用系统TextToSpeech播报导航文字
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {

	private static TTSController instance;

	private Context context;
	private TextToSpeech tts;
	private boolean isSpeaking = false;

	private TTSController(Context context) {
		// Keeps the application context so that the singleton does not hold on to the activity
		// that created it.
		this.context = context.getApplicationContext();
	}

	public static TTSController getInstance(Context context) {
		if (instance == null) {
			instance = new TTSController(context);
		}
		return instance;
	}

	public void init() {
		if (tts == null) {
			tts = new TextToSpeech(context, this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// The language is set only once the engine reports successful initialisation.
			tts.setLanguage(Locale.CHINESE);
		}
	}

	public void startSpeaking() {
		isSpeaking = true;
	}

	public void stopSpeaking() {
		isSpeaking = false;
		if (tts != null) {
			tts.stop();
		}
	}

	/**
	 * 释放语音，之后须重新getInstance
	 */
	public void destroy() {
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		instance = null;
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		if (isSpeaking && tts != null) {
			// QUEUE_ADD appends rather than interrupts, so consecutive prompts play in order.
			tts.speak(text, TextToSpeech.QUEUE_ADD, null);
		}
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
	}
}
