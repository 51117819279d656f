/*
 * Lists the connectors of one station, filtered by the "poleType" extra, and shows the live
 * charging figures of a tapped pole in a dialog. onCreate binds the views, sets the title from the
 * pole type, attaches the adapter to connectorList and starts the station request. onPostExecute
 * sorts the first station's connectors by name, copies the matching ones into connectorList and
 * notifies the adapter. A tap reads connectorList at the tapped position, fetches that pole's
 * current process on a pool thread and passes a non-null result to showDialog, which formats it
 * into a reused AlertDialog.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ConnectorInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationPolesInfo;
import com.sysavio.echarger.entity.model.StatusType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.PolesInfoRequest;
import com.sysavio.echarger.service.request.StationsRequest;
import com.sysavio.echarger.service.response.CurrentProcessResponse;
import com.sysavio.echarger.service.response.StationPolesResponse;
import com.sysavio.echarger.view.adapter.PoleListAdapter;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoleListActivity extends Activity {

	private ListView lvPole;
	/**
	 * Empty-state text, made visible whenever the request yields nothing to list; nothing here
	 * hides it again.
	 */
	private TextView txtnull;
	private PoleListAdapter adapter;
	/**
	 * Item clicks look up rows here by position, so this list has to keep the order of the rows
	 * the adapter shows.
	 */
	private List<ConnectorInfo> connectorList;
	private String stationCode;

	private String poleType;// 桩的类型：交流、直流
	/**
	 * Created on the first tap that gets a response and reused for later ones.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pole_list);

		lvPole = (ListView) this.findViewById(R.id.lvPole);
		txtnull = (TextView) this.findViewById(R.id.txtnull);

		Intent intent = this.getIntent();
		// 电站编码
		stationCode = intent.getStringExtra("stationCode");
		// 桩的类型
		poleType = intent.getStringExtra("poleType");

		// Only "AC" and "DC" get their own titles. The filter in onPostExecute adds rows only for
		// "AC", "DC" and "ALL", so any other value, including a missing extra, ends with the
		// empty-state text.
		if (TextUtils.equals(poleType, "AC")) {
			InitHeader("交流桩");
		} else if (TextUtils.equals(poleType, "DC")) {
			InitHeader("直流桩");
		} else {
			InitHeader("桩列表");
		}

		connectorList = new ArrayList<ConnectorInfo>();
		adapter = new PoleListAdapter(connectorList, this);
		lvPole.setAdapter(adapter);

		lvPole.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				showCurrentProcess(connectorList.get(position).polesCode);
			}
		});

		getPoleInfo(stationCode);
	}

	/*******************************************************************
	 * 标题初始化
	 * 
	 */
	private void InitHeader(String title) {
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoleListActivity.this.finish();
			}

		});
		TextView txtTitle = (TextView) findViewById(R.id.textView_title);
		txtTitle.setText(title);
	}

	/**
	 * 获取电桩列表
	 */
	@SuppressLint("NewApi")
	private void getPoleInfo(String code) {
		// 请求定义
		final StationsRequest request = new StationsRequest();
		request.stationCode = code;

		new AsyncTask<Void, Void, StationPolesResponse>() {
			Dialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(PoleListActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected StationPolesResponse doInBackground(Void... params) {
				StationPolesResponse rtnValue = DelegateFactory
						.getSvrInstance().getStationPoles(request);

				return rtnValue;
			}

			@Override
			protected void onPostExecute(StationPolesResponse result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A null response shows the empty-state text, while a response with any other code
				// shows neither rows nor that text.
				if (result == null) {
					txtnull.setVisibility(View.VISIBLE);
					return;
				}
				if (ResponseCodeType.Normal.getCode().equals(
						result.responsecode)) {

					List<StationPolesInfo> list = result.stations;

					if (null != list && list.size() != 0) {
						// Only the first station in the response is used; any further stations are
						// ignored.
						List<ConnectorInfo> poles = list.get(0).connectors;
						// Sorts numerically by name, so "2#" against "10#" gives 2 - 10 = -8 and
						// "2#" comes first. Names that do not parse, or are missing, go after the
						// numbered ones, in the order of their text.
						if (null != poles)
						Collections.sort(poles, new Comparator<ConnectorInfo>() {
							@Override
							public int compare(ConnectorInfo lhs,
									ConnectorInfo rhs) {
								int order;
								int tmpLhs;
								int tmpRhs;
								// 去掉名称中的"#"后按数字比较
								String lhsName = String.valueOf(lhs.polesName);
								String rhsName = String.valueOf(rhs.polesName);
								try {
									// The > 0 test leaves a leading "#" in place, so "#3" stays
									// "#3" and fails to parse, while "3#" becomes "3"; replace
									// removes every "#", so "1#2" becomes "12".
									if (lhsName.indexOf("#") > 0) {
										lhsName = lhsName.replace("#", "");
									}
									if (rhsName.indexOf("#") > 0) {
										rhsName = rhsName.replace("#", "");
									}

									tmpLhs = Integer.parseInt(lhsName);
									tmpRhs = Integer.parseInt(rhsName);
									return tmpLhs - tmpRhs;
								} catch (NumberFormatException e) {
									// The names here are already stripped. Boolean.compare(false,
									// true) is -1, so for "3#" against "A#" the numeric "3" sorts
									// first; when neither parses, order is 0 and the text
									// comparison decides.
									order = Boolean.compare(!isNumber(lhsName), !isNumber(rhsName));
								}
								return order != 0 ? order : lhsName.compareTo(rhsName);
							}
						});

						if (null != poles && poles.size() != 0) {
							// Matching is on the exact "YES" flag, so a pole marked both AC and DC
							// appears under either filter.
							if (TextUtils.equals(poleType, "AC")) {
								for (ConnectorInfo info : poles) {

									if (TextUtils.equals(info.isAC, "YES")) {
										connectorList.add(info);
									}
								}
							}
							if (TextUtils.equals(poleType, "DC")) {
								for (ConnectorInfo info : poles) {
									if (TextUtils.equals(info.isDC, "YES")) {
										connectorList.add(info);
									}
								}
							}
							if (TextUtils.equals(poleType, "ALL")) {
								for (ConnectorInfo info : poles) {
									connectorList.add(info);
								}
							}

							// connectorList starts empty and is filled only by this task, which
							// onCreate starts once, so it never needs clearing first.
							if (!connectorList.isEmpty()) {
								adapter.notifyDataSetChanged();
							} else {
								txtnull.setVisibility(View.VISIBLE);
							}
						} else {
							txtnull.setVisibility(View.VISIBLE);
						}
					} else {
						txtnull.setVisibility(View.VISIBLE);
					}

				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * True only when the whole text parses as an int, so "12" passes while "12A", "" and "null"
	 * fail.
	 */
	private static boolean isNumber(String name) {
		try {
			Integer.parseInt(name);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	private void showCurrentProcess(final String polesCode) {
		// No loading dialog is shown, and a null response is dropped without any message.
		new AsyncTask<Void, Void, CurrentProcessResponse>() {

			@Override
			protected CurrentProcessResponse doInBackground(Void... params) {

				// 请求定义
				PolesInfoRequest request = new PolesInfoRequest();
				request.polesCode = polesCode;

				CurrentProcessResponse result = DelegateFactory.getSvrInstance().geCurrentProcess(
						request);
				return result;
			}

			@Override
			protected void onPostExecute(CurrentProcessResponse result) {
				if (null != result) {
					showDialog(result);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * Rewrites the response's own fields before formatting: a null or empty SOC, voltage or
	 * intensity becomes "N/A", and present values get units, so voltage "220" and intensity "16"
	 * give "电压：220V\n电流：16A". Because the fields change in place, the same response object must
	 * not be formatted twice or its units would double.
	 */
	private void showDialog(CurrentProcessResponse result) {

		if (result != null) {

			if (dialog == null) {
				dialog = new AlertDialog(this);
			}
			if (result.SOC == null || "".equalsIgnoreCase(result.SOC)) {
				result.SOC = "N/A";
			}
			if (result.voltage == null || "".equalsIgnoreCase(result.voltage)) {
				result.voltage = "N/A";
			} else {
				String voltage = result.voltage;
				result.voltage = voltage + "V";
			}

			if (result.intensity == null
					|| "".equalsIgnoreCase(result.intensity)) {
				result.intensity = "N/A";
			} else {
				String intensity = result.intensity;
				result.intensity = intensity + "A";
			}

			String message = "电压：" + result.voltage + "\n" + "电流："
					+ result.intensity;
			// SOC is added only for the "DC" list, so an "ALL" list never shows it, even for DC
			// poles.
			if(TextUtils.equals(poleType, "DC")){
				message = message + "\n" + "SOC：" + result.SOC;
			}
			// builder() runs on every call, so the reused dialog gets the new title and message
			// each time; the empty listener adds no action of its own to the confirm button.
			dialog.builder()
					.setTitle(StatusType.getDescByCode(result.status))
					.setMsg(message)
					.setNegativeButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).show();

		}
	}

}
