/*
 * Loads charging-station lists from the local database and from a server, writes server results
 * back into the local database, and runs a filter popup whose checkboxes become a condition
 * string. getAllStation returns local rows at once while a background thread fetches from the
 * server, starts the save and reports through the AsynUpdateUI callbacks. getAllStationFromServer
 * fetches with an AsyncTask and, after saving, reports the stations read back through
 * ConditionUtils. showFilterPop binds the checkbox fields, restores their states from the static
 * map and links each "all" box to its members. Its submit button passes the condition to
 * ConditionUtils and hands the matching stations, keyed by station code, to a FilterInterface.
 */
package com.sysavio.echarger.logic.charger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.ConditionUtils;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The static methods use no instance state. The instance fields are set only by showFilterPop and
 * read by its listeners.
 */
public class ChargerLogic
{

	/**
	 * Charge-type group: an all box plus two member boxes, which the submit handler turns into the
	 * totalACs and totalDCs terms.
	 */
	private CheckBox rdbChargeAll;
	private CheckBox rdbChargeAlternating;
	private CheckBox rdbChargeDirect;

	/**
	 * Status group: the two member boxes become tests on whether freeACs plus freeDCs is below 5
	 * or at least 5.
	 */
	private CheckBox rdbStatusAll;
	private CheckBox rdbStatusBusy;
	private CheckBox rdbStatusFree;

	/**
	 * Open-status group: the member boxes become text matches on openStatus.
	 */
	private CheckBox rdbOpenStatusAll;
	private CheckBox rdbOpenStatusPrivate;
	private CheckBox rdbOpenStatusPublic;

	/**
	 * Company group. Only the all box and the first two boxes here are linked by listeners. The
	 * other three add terms to the condition but never change the all box.
	 */
	private CheckBox cb_companySysavio;
	private CheckBox cb_companyBMW;
	private CheckBox cb_companyTeld;
	private CheckBox cb_companyDZ;
	private CheckBox cb_companyStar;
	private CheckBox cb_companyAll;

	private Button btnSubmit;
	/**
	 * Static, so the filter choices survive across instances and across showings of the popup. The
	 * keys are the checkbox views of the popup last shown.
	 */
	private static Map<View, Boolean> cb_status = null;
	// 拼接的filter筛选条件
	private String condition = "";
	
	/**
	 * Receives the filter result as a map from station code to station, or null when no station
	 * matched.
	 */
	public interface FilterInterface {
		public void filterByKeyWord(Map<String, StationInfo> map);
	}

	public ChargerLogic()
	{
	}

	/**
	 * 优先从本地获取充电站相关信息 并启动线程保存或者更新station相关数据至本地
	 * @param l
	 *            异步更新接口
	 * @return 充电站List
	 */
	public static List<StationInfo> getAllStation(final AsynUpdateUI<List<StationInfo>> l)
	{
		// Runs on the caller's thread before the network thread starts, so the caller gets cached
		// rows at once and the server data only later through the callback.
		List<StationInfo> localStations = DatabaseHelper.queryAllStation();
		// A plain Thread, so Success, BizFail and NetworkFail run on this background thread and
		// not the UI thread. Implementations must post any view work themselves.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run()
			{
				StationResponse res = DelegateFactory.getSvrInstance()
						.getCityStations();
				// A null response counts as a network failure. A response whose code differs from
				// Normal counts as a business failure, with its description looked up from the
				// code.
				if (res != null)
				{
					if (ResponseCodeType.Normal.getCode().equals(
							res.responsecode))
					{
						List<StationInfo> list = res.stations;

						// Only starts an AsyncTask, so Success gets the raw server list without
						// waiting for the database writes to finish.
						SaveOrUpdateToLocalDB(list);

						l.Success(list);
					}
					else
					{
						String message = ResponseCodeType
								.getDescByCode(res.responsecode);
						l.BizFail(message);
					}
				}
				else
				{
					String error = "网络异常,返回空值!";
					l.NetworkFail(error);
				}
			}

		});

		t.start();
		// May be empty or out of date. The fresh list arrives through l.Success.
		return localStations;
	}


	/**
	 * 保存或者更新station相关数据至本地
	 * 
	 * @param list
	 *            充电站列表
	 */
	@SuppressLint("NewApi")
	private static void SaveOrUpdateToLocalDB(final List<StationInfo> list)
	{
		// Filled inside doInBackground and read only there. The lists are final so the anonymous
		// task can capture them.
		final List<String> allStationCodeList = new ArrayList<String>();
		final List<StationInfo> needSave = new ArrayList<StationInfo>();
		final List<StationInfo> needUpdate = new ArrayList<StationInfo>();
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0)
			{
				if (list != null)
				{
					// Existing codes are read once and then checked per station with a linear
					// contains. Example: the database holds codes A and B and the server sends A
					// and C, so A goes to needUpdate and C goes to needSave.
					allStationCodeList.addAll(DatabaseHelper
							.queryAllStationCode());
					for (StationInfo stationInfo : list)
					{
						// Null stations are skipped. A null list writes nothing at all.
						if (stationInfo != null)
						{
							boolean exist = allStationCodeList
									.contains(stationInfo.stationCode);
							if (exist)
							{
								needUpdate.add(stationInfo);
							}
							else
							{
								needSave.add(stationInfo);
							}
						}
					}
					DatabaseHelper.checkStationToDB(needSave, needUpdate);
				}
				return null;
			}
		};
		// The thread-pool executor lets this task run beside other AsyncTasks instead of queueing
		// on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 保存或者更新station相关数据至本地
	 * 
	 * @param list
	 *            充电站列表
	 */
	@SuppressLint("NewApi")
	private static void SaveOrUpdateToLocalDB(final List<StationInfo> list,
			final AsynUpdateUI<List<StationInfo>> l)
	{
		// Same split into saves and updates as the overload above, but it also reports back once
		// the writes are done.
		final List<String> allStationCodeList = new ArrayList<String>();
		final List<StationInfo> needSave = new ArrayList<StationInfo>();
		final List<StationInfo> needUpdate = new ArrayList<StationInfo>();
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0)
			{
				if (list != null)
				{
					allStationCodeList.addAll(DatabaseHelper
							.queryAllStationCode());
					for (StationInfo stationInfo : list)
					{
						if (stationInfo != null)
						{
							boolean exist = allStationCodeList
									.contains(stationInfo.stationCode);
							if (exist)
							{
								needUpdate.add(stationInfo);
							}
							else
							{
								needSave.add(stationInfo);
							}
						}
					}
					DatabaseHelper.checkStationToDB(needSave, needUpdate);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// onPostExecute runs on the UI thread after the writes. Success gets the stations
				// read back through ConditionUtils, not the server list, and it is still called
				// when list was null.
				List<StationInfo> stations = ConditionUtils.getInstance()
						.getStations();
				l.Success(stations);
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 从服务器获取充电站相关数据
	 * 
	 * @param l
	 */
	@SuppressLint("NewApi")
	public static void getAllStationFromServer(final AsynUpdateUI<List<StationInfo>> l)
	{

		// Unlike getAllStation, no local rows are returned. Every callback runs on the UI thread,
		// and Success comes only after the later save task finishes.
		AsyncTask<Void, Void, StationResponse> task = new AsyncTask<Void, Void, StationResponse>() {

			@Override
			protected StationResponse doInBackground(Void... arg0)
			{
				StationResponse res = DelegateFactory.getSvrInstance()
						.getCityStations();
				return res;
			}

			@Override
			protected void onPostExecute(StationResponse res)
			{
				if (res != null)
				{
					if (ResponseCodeType.Normal.getCode().equals(
							res.responsecode))
					{
						List<StationInfo> list = res.stations;
						SaveOrUpdateToLocalDB(list, l);
					}
					else
					{
						String message = ResponseCodeType
								.getDescByCode(res.responsecode);
						l.BizFail(message);
					}
				}
				else
				{
					String error = "网络异常,返回空值!";
					l.NetworkFail(error);
				}
			}

		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 显示筛选popupwindow
	 * 
	 * @param contentView
	 * @param map
	 * @param filter
	 */
	public void showFilterPop(Context context, final View contentView,
			final Map<String, StationInfo> map,final FilterInterface filter)
	{
		// 找到相应view
		rdbChargeAll = (CheckBox) contentView.findViewById(R.id.chargeAll);
		rdbChargeAlternating = (CheckBox) contentView
				.findViewById(R.id.chargeAlternating);
		rdbChargeDirect = (CheckBox) contentView
				.findViewById(R.id.chargeDirect);

		rdbStatusAll = (CheckBox) contentView.findViewById(R.id.statusAll);
		rdbStatusBusy = (CheckBox) contentView.findViewById(R.id.statusBusy);
		rdbStatusFree = (CheckBox) contentView.findViewById(R.id.statusFree);

		rdbOpenStatusAll = (CheckBox) contentView
				.findViewById(R.id.openStatusAll);
		rdbOpenStatusPrivate = (CheckBox) contentView
				.findViewById(R.id.openStatusPrivate);
		rdbOpenStatusPublic = (CheckBox) contentView
				.findViewById(R.id.openStatusPublic);

		cb_companySysavio = (CheckBox) contentView
				.findViewById(R.id.companySysavio);
		cb_companyBMW = (CheckBox) contentView.findViewById(R.id.companyBMW);
		cb_companyTeld = (CheckBox) contentView.findViewById(R.id.companyteld);
		cb_companyDZ = (CheckBox) contentView.findViewById(R.id.companyDZ);
		cb_companyStar = (CheckBox) contentView.findViewById(R.id.companyStar);
		cb_companyAll = (CheckBox) contentView.findViewById(R.id.companyAll);

		// The first call in the process seeds the defaults: every box checked except the three
		// unlinked company boxes.
		if (cb_status == null)
		{
			cb_status = new HashMap<View, Boolean>();

			cb_status.put(cb_companyAll, true);
			cb_status.put(cb_companySysavio, true);
			cb_status.put(cb_companyBMW, true);
			cb_status.put(cb_companyTeld, false);
			cb_status.put(cb_companyDZ, false);
			cb_status.put(cb_companyStar, false);

			cb_status.put(rdbOpenStatusAll, true);
			cb_status.put(rdbOpenStatusPrivate, true);
			cb_status.put(rdbOpenStatusPublic, true);

			cb_status.put(rdbChargeAll, true);
			cb_status.put(rdbChargeAlternating, true);
			cb_status.put(rdbChargeDirect, true);

			cb_status.put(rdbStatusAll, true);
			cb_status.put(rdbStatusBusy, true);
			cb_status.put(rdbStatusFree, true);
		}
		else if (!cb_status.containsKey(cb_companyAll))
		{
			// The popup's views were inflated anew: the saved states move onto them.
			Map<View, Boolean> saved = cb_status;
			// The saved keys are views from an earlier inflation. Each saved state is moved to the
			// view in contentView that has the same id, so each saved id must exist in this
			// layout.
			cb_status = new HashMap<View, Boolean>();
			for (Entry<View, Boolean> entry : saved.entrySet())
			{
				cb_status.put(contentView.findViewById(entry.getKey().getId()), entry.getValue());
			}
		}
		btnSubmit = (Button) contentView.findViewById(R.id.btnsubmit);

		// On freshly inflated views no listeners are attached yet, because they are set below.
		// Restoring an all box as checked therefore does not force its members on.
		Iterator<Entry<View, Boolean>> it_status = cb_status.entrySet()
				.iterator();
		while (it_status.hasNext())
		{
			Entry<View, Boolean> next = it_status.next();
			View view = next.getKey();
			boolean checked = next.getValue();
			this.changeViewStates((CheckBox) view, checked);
		}

		// 全选、全不选特殊处理
		cb_companyAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Only checking the all box cascades, forcing both linked company boxes on.
				// Unchecking it leaves the members as they were.
				if (isChecked)
				{
					cb_companyBMW.setChecked(true);
					cb_companySysavio.setChecked(true);
				}
			}
		});

		rdbChargeAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Checking the all box forces both members on. The same pattern is used for the
				// open-status and status groups below.
				if (isChecked)
				{
					rdbChargeAlternating.setChecked(true);
					rdbChargeDirect.setChecked(true);
				}
			}
		});

		rdbOpenStatusAll
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (isChecked)
						{
							rdbOpenStatusPrivate.setChecked(true);
							rdbOpenStatusPublic.setChecked(true);
						}
					}
				});

		rdbStatusAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					rdbStatusBusy.setChecked(true);
					rdbStatusFree.setChecked(true);
				}
			}
		});

		// 一级项目
		rdbChargeAlternating
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// Unchecking a member clears the all box. Checking it sets the all box
						// again only if the sibling is checked. Example: all on, then AC
						// unchecked, so all goes off. When AC is checked again with DC still on,
						// all comes back on. Its listener's setChecked(true) calls then change
						// nothing and fire nothing.
						if (!isChecked)
						{
							rdbChargeAll.setChecked(false);
						}
						else
						{
							if (rdbChargeDirect.isChecked())
							{
								rdbChargeAll.setChecked(true);
							}
						}
					}
				});

		rdbChargeDirect
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (!isChecked)
						{
							rdbChargeAll.setChecked(false);
						}
						else
						{
							if (rdbChargeAlternating.isChecked())
							{
								rdbChargeAll.setChecked(true);
							}
						}
					}
				});

		rdbOpenStatusPrivate
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (!isChecked)
						{
							rdbOpenStatusAll.setChecked(false);
						}
						else
						{
							if (rdbOpenStatusPublic.isChecked())
							{
								rdbOpenStatusAll.setChecked(true);
							}
						}
					}
				});

		rdbOpenStatusPublic
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (!isChecked)
						{
							rdbOpenStatusAll.setChecked(false);
						}
						else
						{
							if (rdbOpenStatusPrivate.isChecked())
							{
								rdbOpenStatusAll.setChecked(true);
							}
						}
					}
				});

		rdbStatusBusy.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (!isChecked)
				{
					rdbStatusAll.setChecked(false);
				}
				else
				{
					if (rdbStatusFree.isChecked())
					{
						rdbStatusAll.setChecked(true);
					}
				}
			}
		});

		rdbStatusFree.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (!isChecked)
				{
					rdbStatusAll.setChecked(false);
				}
				else
				{
					if (rdbStatusBusy.isChecked())
					{
						rdbStatusAll.setChecked(true);
					}
				}
			}
		});
		cb_companyBMW.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (!isChecked)
				{
					cb_companyAll.setChecked(false);
				}
				else
				{
					if (cb_companySysavio.isChecked())
					{
						cb_companyAll.setChecked(true);
					}
				}
			}
		});
		cb_companySysavio
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (!isChecked)
						{
							cb_companyAll.setChecked(false);
						}
						else
						{
							if (cb_companyBMW.isChecked())
							{
								cb_companyAll.setChecked(true);
							}
						}
					}
				});
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Sets a global flag read elsewhere to mark that a filter is in effect.
				SystemConfig.isFilter = true;
				// Rebuilt from scratch on every submit, so earlier choices never build up.
				condition = "";
				// A checked all box adds only a space. Otherwise the group adds " and (" and its
				// member terms. An unchecked first member writes "1=2" so a following "or" term
				// stays well formed. Example: AC off and DC on gives " and ( 1=2  or totalDCs >=1)
				// ". Both off gives " and ( 1=2  )", which matches nothing.
				if (rdbChargeAll.isChecked())
				{
					condition += " ";
				}
				else
				{
					if (rdbChargeAlternating.isChecked())
					{
						condition += " and (totalACs >=1 ";
					}
					else
					{
						condition += " and ( 1=2 ";
					}
					if (rdbChargeDirect.isChecked())
					{
						condition += " or totalDCs >=1) ";
					}
					else
					{
						condition += " )";
					}
				}

				if (rdbOpenStatusAll.isChecked())
				{
					condition += " ";
				}
				else
				{
					if (rdbOpenStatusPrivate.isChecked())
					{
						// The private box matches openStatus values containing either private or
						// protect.
						condition += " and ((openStatus like '%private%' or openStatus like '%protect%') ";
					}
					else
					{
						condition += " and ( 1=2 ";
					}
					if (rdbOpenStatusPublic.isChecked())
					{
						condition += "  or openStatus like '%public%') ";
					}
					else
					{
						condition += " )";
					}
				}

				if (rdbStatusAll.isChecked())
				{
					condition += " ";
				}
				else
				{
					if (rdbStatusBusy.isChecked())
					{
						// Busy means fewer than 5 free connectors of both kinds together. Example:
						// freeACs 2 and freeDCs 2 sum to 4, which is busy. A sum of 5 counts as
						// free.
						condition += " and ((freeACs+freeDCs) < 5 ";
					}
					else
					{
						condition += " and ( 1=2 ";
					}
					if (rdbStatusFree.isChecked())
					{
						condition += " or (freeACs+freeDCs) >= 5) ";
					}
					else
					{
						condition += " )";
					}
				}

				if (cb_companyAll.isChecked())
				{
					condition += " ";
				}
				else
				{
					if (cb_companySysavio.isChecked())
					{
						// Opens the company group. The terms after it may add "or" clauses, and
						// only the star branch or its else closes the group.
						condition += " and (company like '%sysavio%'";
					}
					else
					{
						condition += " and ( 1=2 ";
					}
					if (cb_companyBMW.isChecked())
					{
						condition += " or company like '%bmw%' ";
					}
					if (cb_companyTeld.isChecked())
					{
						condition += " or company like '%teld%' ";
					}
					if (cb_companyDZ.isChecked())
					{
						condition += " or company like '%dz%' ";
					}
					if (cb_companyStar.isChecked())
					{
						// The company group's closing parenthesis comes only from this star branch
						// or its else. The sysavio, bmw, teld and dz terms never close the group,
						// so any new company term has to go before this one.
						condition += " or company like '%star%') ";
					}
					else
					{
						condition += " )";
					}
				}

				// 保存筛选状态
				cb_status.put(cb_companyAll, cb_companyAll.isChecked());
				// Written back so the next showing of the popup restores these states.
				cb_status.put(cb_companySysavio, cb_companySysavio.isChecked());
				cb_status.put(cb_companyBMW, cb_companyBMW.isChecked());

				cb_status.put(rdbChargeAll, rdbChargeAll.isChecked());
				cb_status.put(rdbChargeAlternating,rdbChargeAlternating.isChecked());
				cb_status.put(rdbChargeDirect, rdbChargeDirect.isChecked());

				cb_status.put(rdbOpenStatusAll, rdbOpenStatusAll.isChecked());
				cb_status.put(rdbOpenStatusPrivate,
						rdbOpenStatusPrivate.isChecked());
				cb_status.put(rdbOpenStatusPublic,
						rdbOpenStatusPublic.isChecked());

				cb_status.put(rdbStatusAll, rdbStatusAll.isChecked());
				cb_status.put(rdbStatusBusy, rdbStatusBusy.isChecked());
				cb_status.put(rdbStatusFree, rdbStatusFree.isChecked());

				// The condition is stored in the ConditionUtils singleton, and getStations is
				// called right after it.
				ConditionUtils.getInstance().setCondition(condition);
				List<StationInfo> mList = ConditionUtils.getInstance().getStations();
				// Passed on as null when no station matched.
				Map<String, StationInfo> total = list2Map(mList, true);
				filter.filterByKeyWord(total);
			}
		});
	}

	/**
	 * 改变视图checkbox状态
	 * 
	 * @param cb
	 */
	private void changeViewStates(CheckBox cb, Boolean checked)
	{

		// If the state changes, the box's listener fires, so any listener already attached
		// cascades as described above.
		cb.setChecked(checked);
	}

	/**
	 * 将筛选后的结果改为Map
	 * 
	 * @param list
	 * @param isFilter
	 *            是否被选中
	 * @return
	 */
	private Map<String, StationInfo> list2Map(List<StationInfo> list,
			boolean isFilter)
	{

		// Keyed by stationCode, so a later station with a duplicate code replaces an earlier one.
		// list must not be null, or the for-each loop throws.
		Map<String, StationInfo> map = new HashMap<String, StationInfo>();
		for (StationInfo si : list)
		{
			map.put(si.stationCode, si);
		}
		// An empty result is returned as null, so callers must check for null and not for an empty
		// map.
		if (map == null || map.isEmpty())
		{
			map = null;
		}
		return map;
	}
}
