/*
 * Builds the settings screen, where each row of activity_set gets a click handler that opens
 * another activity, shows a dialog or runs work. Two kinds of value persist through
 * SharedPreferencesUtil: the search radius under "myradius", chosen in showRadiusDialog, and the
 * login keys that logout removes. The cache row shows the size that getFolderSize finds under
 * getCacheDir. When tapped, it measures the cache again and deletes it on a background AsyncTask
 * through cleanInternalCache and deleteFilesByDirectory. onResume shows the logout row only while
 * App reports a logged-in user.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.VersionUtils;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.widget.ActionSheetDialog;
import com.sysavio.echarger.view.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.sysavio.echarger.view.widget.ActionSheetDialog.SheetItemColor;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.io.File;

/**
 * 设置页
 * 
 */
public class Mine_SetActivity extends Activity {
	private LinearLayout btnabout;
	private LinearLayout btnquestion;
	private LinearLayout btnSearchRadius;
	private LinearLayout btnclean;
	private LinearLayout btnupdate;
	private TextView et_radius;
	private PackageInfo info;
	private static boolean isup = false;
	private LinearLayout btnExit;
	/**
	 * Shared by the click handlers, and each handler assigns a new Intent before using it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		
		// The radius is stored as a plain number string such as "10", and " 公里" is appended only
		// for display.
		String myRadius = (String) SharedPreferencesUtil.get("myradius", "10");
		// 问题反馈
		btnquestion = (LinearLayout) findViewById(R.id.set_btnquestion);
		btnquestion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				// Feedback needs a logged-in user, so a guest is sent to LoginActivity instead.
				if (!App.getContext().isLogin()) {
					intent.setClass(Mine_SetActivity.this, LoginActivity.class);
				} else {
					intent.setClass(Mine_SetActivity.this, Mine_FeedbackActivity.class);
				}
				startActivity(intent);
			}
		});

		// 充电桩搜索半径
		btnSearchRadius = (LinearLayout) findViewById(R.id.set_radius);
		et_radius = (TextView) findViewById(R.id.tv_radius);
		et_radius.setText(myRadius + "公里");
		btnSearchRadius.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRadiusDialog();
			}
		});

		// 清理缓存
		btnclean = (LinearLayout) findViewById(R.id.set_btnclean);
		final TextView tv_cacche = (TextView) findViewById(R.id.tv_cache);
		// Stays 0 if measuring throws, so the label then reads as an empty cache.
		long folderSize = 0;
		try {
			folderSize = getFolderSize(getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_cacche.setText(Formatter.formatFileSize(Mine_SetActivity.this, folderSize));
		btnclean.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The recursive walk and the deletion touch the disk, so they run off the UI
				// thread, and onPostExecute updates the views back on the main thread.
				new AsyncTask<Void, Void, Long>() {

					@Override
					protected Long doInBackground(Void... params) {
						// The result is the byte count measured before deletion, or -1 if any
						// delete fails, or 0 if an exception occurs.
						Long result = (long) 0;
						try {
							long folderSize = getFolderSize(getCacheDir());
							result = folderSize;
							boolean cleaned = cleanInternalCache(Mine_SetActivity.this);
							if (!cleaned) {
								result = (long) -1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					protected void onPostExecute(Long result) {
						super.onPostExecute(result);
						if (result != null) {
							// Only a positive count reports the freed size and resets the label.
							// Both 0 (an empty cache or an exception) and -1 (a failed delete)
							// show the "already clean" message.
							if (result > 0) {
								ToastUtil.show(Mine_SetActivity.this, "已清理了"
										+ Formatter.formatFileSize(Mine_SetActivity.this, result) + "的缓存");
								tv_cacche.setText("0.00 B");
							} else {
								ToastUtil.show(Mine_SetActivity.this, "应用很干净，不需要清理了");
							}
						} else {
							ToastUtil.show(Mine_SetActivity.this, "应用很干净，不需要清理了");
						}
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			}
		});

		// 检查更新
		btnupdate = (LinearLayout) findViewById(R.id.set_btnupdate);
		btnupdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isup) {
					final VersionUtils utils = new VersionUtils(Mine_SetActivity.this, Mine_SetActivity.this);
					// checkVersionCode decides when showDialog runs, and the alert it opens has an
					// empty positive-button handler.
					utils.checkVersionCode(new VersionUtils.isShowVersionDialog() {
						@Override
						public void showDialog() {
							final AlertDialog dialog = new AlertDialog(Mine_SetActivity.this);
							dialog.builder().setTitle("更新提示").setMsg("当前已是最新版本")
									.setPositiveButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					});
				}
			}
		});

		try {
			// info supplies versionName for the version label set further down.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 关于
		btnabout = (LinearLayout) findViewById(R.id.set_btnabout);
		btnabout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(Mine_SetActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		// 退出登录
		btnExit = (LinearLayout) findViewById(R.id.layExit);
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog(Mine_SetActivity.this).builder().setTitle("提示").setMsg("确定退出登录？")
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Logout swaps in a fresh User, removes the userID, token and
								// mobilephone keys, then opens LoginActivity without finishing
								// this screen.
								User user = new User();
								App.getContext().setUser(user);
								SharedPreferencesUtil.remove("userID");
								SharedPreferencesUtil.remove("token");
								SharedPreferencesUtil.remove("mobilephone");
								intent = new Intent();
								intent.setClass(Mine_SetActivity.this, LoginActivity.class);
								startActivity(intent);
								
							}
						}).show();
			}
		});
		TextView sc_version = (TextView) findViewById(R.id.set_version);
		sc_version.setText("当前版本：" + info.versionName);

		TextView txttitle = (TextView) findViewById(R.id.textView_title);
		txttitle.setText("设置");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Mine_SetActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the request or result code, a returned result restarts MainActivity and closes
		// settings.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * 清除本应用内部缓存
	 */
	public static boolean cleanInternalCache(Context context) {
		// Returns false as soon as any file or folder under the cache fails to delete.
		return deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 递归删除目录下的文件，最后删除目录本身
	 */
	private static boolean deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			String[] children = directory.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFilesByDirectory(new File(directory, children[i]));
				// Stops at the first failure, leaving the remaining siblings in place.
				if (!success) {
					return false;
				}
			}
		}
		return directory.delete();
	}

	/**
	 * 取得文件夹大小
	 * 
	 * @param file 文件夹
	 * @return 文件夹内所有文件的字节数
	 */
	public static long getFolderSize(File file) throws Exception {
		// Adds File.length of regular files recursively, and folders add only their contents. For
		// example, a 100-byte file plus a subfolder holding 50 bytes gives 150. If listFiles
		// returns null, the resulting exception is caught and the partial sum so far is returned.
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Offers five fixed radii. Each choice updates the label and saves the matching number to
	 * "myradius", which onCreate reads on the next visit, so the label text and the saved value
	 * must stay in step.
	 */
	private void showRadiusDialog() {
		new ActionSheetDialog(Mine_SetActivity.this).builder().setTitle("请选择搜索半径").setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("1公里", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						et_radius.setText("1公里");
						SharedPreferencesUtil.save("myradius", "1");
					}
				}).addSheetItem("5公里", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						et_radius.setText("5公里");
						SharedPreferencesUtil.save("myradius", "5");
					}
				}).addSheetItem("10公里", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						et_radius.setText("10公里");
						SharedPreferencesUtil.save("myradius", "10");
					}
				}).addSheetItem("15公里", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						et_radius.setText("15公里");
						SharedPreferencesUtil.save("myradius", "15");
					}
				}).addSheetItem("20公里", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						et_radius.setText("20公里");
						SharedPreferencesUtil.save("myradius", "20");
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the logout row follows any login or logout that
		// happened elsewhere, such as in LoginActivity.
		if (App.getContext().isLogin()) {
			btnExit.setVisibility(View.VISIBLE);
		} else {
			btnExit.setVisibility(View.GONE);
		}
	}
}
