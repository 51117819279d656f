/*
 * Checks the installed version against the server and downloads an upgrade package.
 * checkVersionCode sends the versionName from a background task. On a normal response it shows a
 * download dialog for an optional or forced upgrade, or it calls the callback when no upgrade is
 * offered. Choosing download passes the URL to DownloadUpgradeApp. That method queues the file
 * with the system DownloadManager and registers a completion receiver that opens the package
 * installer for that download id.
 */
package com.sysavio.echarger.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;

import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ParametRequest;
import com.sysavio.echarger.service.response.ParametersRes;
import com.sysavio.echarger.view.widget.AlertDialog;

/**
 * 版本检查与升级包下载
 */
public class VersionUtils {

	/**
	 * 已是最新版本时回调
	 */
	public interface isShowVersionDialog {
		void showDialog();
	}

	/**
	 * The MIME type of an Android package, used for both the download request and the install
	 * intent.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private Context context;
	private Activity activity;

	public VersionUtils(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	private String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields an empty version string, which is still sent to the
			// server.
			return "";
		}
	}

	/**
	 * 用本机版本号查询服务器：upgrade "1" 可选下载，"2" 强制下载，其他为已是最新版本；
	 * cb为null时不提示(启动时的升级提示由MainActivity给出)
	 */
	@SuppressLint("NewApi")
	public void checkVersionCode(final isShowVersionDialog cb) {
		final ParametRequest pr = new ParametRequest();
		pr.setAppType("android");
		pr.setVersion(getVersionName());
		new AsyncTask<Void, Void, ParametersRes>() {
			@Override
			protected ParametersRes doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().selectParameter(pr);
			}

			@Override
			protected void onPostExecute(final ParametersRes result) {
				// With no callback the server answer is ignored entirely, including any upgrade
				// offer.
				if (cb == null || result == null || !ResponseCodeType.Normal.getCode().equals(result.getResponsecode())) {
					return;
				}
				boolean forced = "2".equals(result.getUpgrade());
				if (forced || "1".equals(result.getUpgrade())) {
					// A forced upgrade makes the dialog non-cancelable and omits the cancel
					// button, so download is the only button offered.
					AlertDialog dialog = new AlertDialog(activity).builder().setTitle("提示")
							.setCancelable(!forced).setMsg(result.getArticle())
							.setPositiveButton("下载", new OnClickListener() {
								@Override
								public void onClick(View v) {
									DownloadUpgradeApp(result.getUrl());
								}
							});
					if (!forced) {
						dialog.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
					dialog.show();
				} else if (cb != null) {
					cb.showDialog();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 用系统下载管理器下载升级包，下载完成后打开安装界面
	 */
	public void DownloadUpgradeApp(String url) {
		final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(APK_TYPE);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// enqueue returns the id used below to pick this download out of all completion
		// broadcasts.
		final long id = manager.enqueue(request);
		ToastUtil.show(context, "正在下载新版本");

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
					return;
				}
				// The receiver unregisters on the first matching broadcast, so it acts once per
				// download.
				c.unregisterReceiver(this);
				// A null URI here means the download produced no file.
				Uri apk = manager.getUriForDownloadedFile(id);
				if (apk == null) {
					ToastUtil.show(c, "下载失败");
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, APK_TYPE);
				// NEW_TASK is needed because the receiver runs with a non-activity context, and
				// the read grant lets the installer open the content URI.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				c.startActivity(install);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registering on the application context lets the receiver outlive the activity that
		// started the download.
		Context app = context.getApplicationContext();
		// From Android 13, a receiver registered at run time must be given an explicit exported
		// flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			app.registerReceiver(receiver, filter);
		}
	}
}
