/*
 * Shows the user's app account: a balance header plus two pageable lists, consumption records and
 * recharge records, in a ViewPager switched by a RadioGroup. onCreate builds the header and date
 * state, wires the views, then starts background loads for the balance, consumption and recharge.
 * Each load runs on AsyncTask's thread pool and, back on the UI thread, appends its results to the
 * list backing an adapter. Both lists follow one pattern: a 1-based page counter that each request
 * post-increments and that failures step back, an empty-state view, and a DateSlice holding the
 * date range sent with the request. A date-filter popup opened from the title bar edits the slice
 * of whichever tab index names and restarts that list from page 1.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.BindCardInfo;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.RechargeRecord;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.UserCardRequest;
import com.sysavio.echarger.service.request.ZhangHuChargeRecordRequest;
import com.sysavio.echarger.service.request.ZhangHuRechargeRecordRequest;
import com.sysavio.echarger.service.response.ZhangHuBalance;
import com.sysavio.echarger.service.response.ZhangHuChargeRecord;
import com.sysavio.echarger.service.response.ZhangHuRechargeRecord;
import com.sysavio.echarger.utils.DateTimeUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.ConsumeRecordAdapter;
import com.sysavio.echarger.view.adapter.Mine_RechargRecodeZhangHuAdapter;
import com.sysavio.echarger.view.adapter.PerimeterViewPagerAdapter;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshBase.OnRefreshListener;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Mine_Zhanghu_Activity extends Activity implements
		OnClickListener {

	private LinearLayout layAmount;
	private TextView txtAmount;
	private TextView txtCardNumber;
	private View titleview;
	private ListView lvcharge, lvConsume;
	/**
	 * Written only when the server's balance response has no balance, and then set to "0"; the
	 * amount on screen is read from the response, not from this field.
	 */
	private String balance = "";
	/**
	 * Backs the recharge adapter and grows by one server page per successful request; only
	 * pull-down and the query button clear it.
	 */
	private List<RechargeRecord> list;
	private RadioGroup rgTab;
	private ViewPager viewPager;
	private List<View> listPager;
	private LinearLayout lay_null;
	private Mine_RechargRecodeZhangHuAdapter adapter_lvcharge;
	private RelativeLayout layChargeCard;
	private ImageView imgCard;
	private BindCardInfo cardinfo;
	public String cardNum;
	/**
	 * Sent only with recharge-record requests; consumption requests set no page size.
	 */
	int pageSize = SystemConfig.PAGESIZE;
	/**
	 * Next page to ask for on each list, starting at 1; updateRecord and getConsumeRecord advance
	 * it before the response arrives.
	 */
	int lvcharge_pageIndex = 1;
	int lvconsume_pageIndex = 1;

	// 弹出框，用于日期选择列表框
	private PopupWindow popupDateFilter = null;
	/**
	 * Kept by each screen, which starts on the consumption tab. It tracks the selected tab (0 =
	 * consumption, 1 = recharge) and picks which DateSlice the date pickers and the query button edit.
	 */
	private int index = 0;
	private DateSlice consumeDateSlice = null; // 消费记录
	private DateSlice chargeDateSlice = null; // 充值记录
	/**
	 * Indexed by index: slot 0 is the same object as consumeDateSlice and slot 1 the same as
	 * chargeDateSlice, so edits made through either name are shared.
	 */
	private DateSlice[] dateSliceList = null; // 记录日期

	private PullToRefreshListView lvRechargRecord;// 充值记录
	private PullToRefreshListView lvConsumeRecord;// 消费记录
	private ConsumeRecordAdapter adapter_lvConsume;
	/**
	 * Backs the consumption adapter and is appended to page by page, like list for recharges.
	 */
	private List<PoleOrderInfo> orders;
	private LinearLayout ll_noinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine__zhanghu);
		// InitHeader must run before the first load, because both request builders read
		// dateSliceList, which InitHeader creates.
		InitHeader("我的账户");
		initView();
		txtCardNumber.setText("APP账户");
		// The three loads run at the same time on the thread pool, so their results can land in
		// any order; a successful balance response also calls getConsumeRecord.
		setBalances();
		getConsumeRecord();
		updateRecord();
	}

	private void initView() {
		listPager = new ArrayList<View>();
		list = new ArrayList<RechargeRecord>();
		orders = new ArrayList<PoleOrderInfo>();
		layChargeCard = (RelativeLayout) findViewById(R.id.layChargeCard_zhanghu);
		layAmount = (LinearLayout) findViewById(R.id.layAmount_zhanghu);
		txtAmount = (TextView) findViewById(R.id.txtAmount_zhanghu);

		imgCard = (ImageView) findViewById(R.id.imgCard_zhanghu);
		txtCardNumber = (TextView) findViewById(R.id.txtCardNumber_zhanghu);
		rgTab = (RadioGroup) findViewById(R.id.rgTab_zhanghu);
		viewPager = (ViewPager) findViewById(R.id.viewPager_zhanghu);

		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated with no parent; their order in listPager (consumption first,
		// recharge second) matches the tab ids and the values of index.
		View pager1 = inflater.inflate(R.layout.pager_consume_record, null);
		View pager2 = inflater.inflate(R.layout.activity_mine_deposit_record,
				null);
		ll_noinfo = (LinearLayout) pager1.findViewById(R.id.ll_noinfo);
		lvConsumeRecord = (PullToRefreshListView) pager1
				.findViewById(R.id.lvConsumeRecord);
		lvConsume = lvConsumeRecord.getRefreshableView();
		// Pull-down refresh and pull-up loading are on, and loading on scroll to the bottom is
		// off, so a new page loads only on an explicit pull.
		lvConsumeRecord.setPullLoadEnabled(true);
		lvConsumeRecord.setScrollLoadEnabled(false);
		lvConsumeRecord.setPullRefreshEnabled(true);

		lay_null = (LinearLayout) pager2.findViewById(R.id.lay_null);
		lvRechargRecord = (PullToRefreshListView) pager2
				.findViewById(R.id.lvRechargRecord);
		lvcharge = lvRechargRecord.getRefreshableView();
		lvRechargRecord.setPullLoadEnabled(true);
		lvRechargRecord.setScrollLoadEnabled(false);
		lvRechargRecord.setPullRefreshEnabled(true);

		listPager.add(pager1);
		listPager.add(pager2);

		PerimeterViewPagerAdapter adapter = new PerimeterViewPagerAdapter(
				listPager);

		viewPager.setAdapter(adapter);
		adapter_lvcharge = new Mine_RechargRecodeZhangHuAdapter(list, this);
		lvcharge.setAdapter(adapter_lvcharge);
		adapter_lvConsume = new ConsumeRecordAdapter(this, orders);
		lvConsume.setAdapter(adapter_lvConsume);
		rgTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkid) {
				switch (checkid) {
				case R.id.rbtnConsume_zhanghu:
					viewPager.setCurrentItem(0);
					index = 0;
					break;
				case R.id.rbtnAmount_zhanghu:
					viewPager.setCurrentItem(1);
					index = 1;
					break;
				default:
					break;
				}
			}
		});

		lvRechargRecord
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The list is cleared and the counter reset before the request, so the
						// reply becomes page 1. Completion is signalled right away, before the
						// reply arrives; the loading dialog covers the wait.
						list.clear();
						adapter_lvcharge.notifyDataSetChanged();
						lvcharge_pageIndex = 1;
						updateRecord();
						lvRechargRecord.onPullDownRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps the list and asks for the page the counter points at.
						updateRecord();
						lvRechargRecord.onPullUpRefreshComplete();
					}
				});
		lvConsumeRecord
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						orders.clear();
						adapter_lvConsume.notifyDataSetChanged();
						lvconsume_pageIndex = 1;
						getConsumeRecord();
						lvConsumeRecord.onPullDownRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getConsumeRecord();
						lvConsumeRecord.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * Wires the back arrow to finish the screen and the right icon to the date-filter popup. It
	 * then seeds both DateSlices with today's date.
	 */
	private void InitHeader(String title) {
		// 头部
		titleview = findViewById(R.id.capture_include1);
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);

		ImageView imgRight = (ImageView) findViewById(R.id.imageView_right);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.drawable.icon_datefilter);
		imgRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is built and shown on the first tap. After that, this button toggles it
				// under the title bar.
				if (popupDateFilter == null) {
					showPopop();
					popupDateFilter.showAsDropDown(titleview);
				} else {
					if (!popupDateFilter.isShowing()) {
						popupDateFilter.showAsDropDown(titleview);
					} else {
						popupDateFilter.dismiss();
					}
				}
			}
		});

		// 初始化日期数据
		String time = DateTimeUtil.getCurrentDate();
		// The text from getCurrentDate is split on "-" into year, month and day. The month is made
		// 0-based to match DatePickerDialog, so a 3 in the text becomes 2.
		int eyear = Integer.parseInt(time.split("-")[0]); // 获取当前日期
		int emonth = Integer.parseInt(time.split("-")[1]) - 1;
		int eday = Integer.parseInt(time.split("-")[2]);

		int syear = Integer.parseInt(time.split("-")[0]);
		int smonth = Integer.parseInt(time.split("-")[1]) - 1;
		int sday = Integer.parseInt(time.split("-")[2]);

		// Both slices start with today as their picker start and end. stime and etime stay null
		// until a query is made, so the first requests carry no date range.
		consumeDateSlice = new DateSlice(syear, smonth, sday, eyear, emonth,
				eday);

		chargeDateSlice = new DateSlice(syear, smonth, sday, eyear, emonth,
				eday);
		dateSliceList = new DateSlice[2];
		dateSliceList[0] = consumeDateSlice;
		dateSliceList[1] = chargeDateSlice;
	}

	/**
	 * 获取余额
	 */
	@SuppressLint("NewApi")
	private void setBalances() {

		new AsyncTask<Void, Void, ZhangHuBalance>() {

			@Override
			protected ZhangHuBalance doInBackground(Void... params) {
				ZhangHuBalance rtnValue = DelegateFactory.getSvrInstance()
						.zhangHuBalance();
				// A response without a balance gets "0", so parseDouble in onPostExecute has a
				// number to read. A null response is passed on unchanged and reported there.
				if (rtnValue != null && rtnValue.getBalance() == null) {
					rtnValue.balance = "0";
					balance = rtnValue.getBalance();
				}
				return rtnValue;
			}

			@Override
			protected void onPostExecute(ZhangHuBalance result) {
				// A null result means the service gave no response; the header stays hidden in
				// that case and on an error code.
				if (result == null) {
					ToastUtil.show(Mine_Zhanghu_Activity.this, "服务器响应异常");
				} else {
					String code = result.responsecode;
					if (code != null
							&& ResponseCodeType.Normal.getCode().equals(code)) {
						// The balance in fen is divided by 100 exactly: "12345" is shown as
						// "￥123.45元" and "16000" as "￥160元".
						BigDecimal beichushu = new BigDecimal(Double
								.parseDouble(result.getBalance()));
						BigDecimal chushu = new BigDecimal(100);
						BigDecimal balance = beichushu.divide(chushu);
						Log.e("----------------" + balance,
								"----------------" + balance);
						txtAmount.setText("￥" + balance + "元");
						layAmount.setVisibility(View.VISIBLE);
						getConsumeRecord();
					} else {
						ToastUtil.show(Mine_Zhanghu_Activity.this,
								ResponseCodeType.getDescByCode(code));
					}
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 获取其他充值记录
	 */
	@SuppressLint("NewApi")
	private void updateRecord() {
		// A new dialog is made for each call, shown in onPreExecute and dismissed in
		// onPostExecute. Because it is cancelable, the back key closes it, but the request keeps
		// running.
		final Dialog progressDialog = new Dialog(this,
				R.style.lorsalio_loading_dialog);

		final ZhangHuRechargeRecordRequest req = new ZhangHuRechargeRecordRequest();
		req.pageSize = pageSize;
		// Post-increment: this request asks for the current page, and the counter then points at
		// the next one for pull-up. Pull-down and the query button reset it to 1 and clear the
		// list first, so paging starts over. A failed page steps it back, here and on the
		// consumption list.
		req.pageIndex = lvcharge_pageIndex++;
		req.stime = dateSliceList[1].stime;
		req.etime = dateSliceList[1].etime;
		new AsyncTask<Void, Void, ZhangHuRechargeRecord>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected ZhangHuRechargeRecord doInBackground(Void... arg0) {
				ZhangHuRechargeRecord result = DelegateFactory.getSvrInstance()
						.zhangHuRechargeRecord(req);
				return result;
			}

			@Override
			protected void onPostExecute(ZhangHuRechargeRecord result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// On no response, the counter steps back so the next pull retries the same page.
				// The empty view is shown even if earlier pages are still in the list.
				if (result == null) {
					ToastUtil.show(Mine_Zhanghu_Activity.this, "服务器响应异常");
					lvcharge_pageIndex--;
					adapter_lvcharge.notifyDataSetChanged();
					lay_null.setVisibility(View.VISIBLE);
				} else {
					String code = result.responsecode;
					if (code != null
							&& ResponseCodeType.Normal.getCode().equals(code)) {
						if (result.chargeRecords != null) {
							list.addAll(result.chargeRecords);
							adapter_lvcharge.notifyDataSetChanged();
						}
						// The empty view follows the total number of rows loaded, not the size of
						// this page.
						if (list.size() > 0) {
							lay_null.setVisibility(View.GONE);
						} else {
							lay_null.setVisibility(View.VISIBLE);
						}
					} else {
						// On an error code, the counter steps back and the code and this activity
						// are handed to checkLoginTimeOut; no toast is shown here.
						lvcharge_pageIndex--;
						DelegateFactory.getSvrInstance().checkLoginTimeOut(
								code, Mine_Zhanghu_Activity.this);
					}

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * 获取消费记录
	 */
	@SuppressLint("NewApi")
	private void getConsumeRecord() {
		final Dialog progressDialog = new Dialog(this,
				R.style.lorsalio_loading_dialog);

		final ZhangHuChargeRecordRequest req = new ZhangHuChargeRecordRequest();
		req.pageIndex = lvconsume_pageIndex++;
		req.stime = dateSliceList[0].stime;
		req.etime = dateSliceList[0].etime;
		new AsyncTask<Void, Void, ZhangHuChargeRecord>() {
			@Override
			protected void onPreExecute() {
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected ZhangHuChargeRecord doInBackground(Void... arg0) {
				ZhangHuChargeRecord rtnValue = DelegateFactory.getSvrInstance()
						.zhangHuChargeRecord(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(ZhangHuChargeRecord result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result == null) {
					lvconsume_pageIndex--;
					ll_noinfo.setVisibility(View.VISIBLE);
					adapter_lvConsume.notifyDataSetChanged();
					ToastUtil.show(Mine_Zhanghu_Activity.this, "服务器响应异常");
				} else {
					String code = result.responsecode;
					// A null code fails this equals check and falls into the error branch below.
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						// A non-empty page is appended. An empty page leaves the counter advanced,
						// so a later pull-up asks for the page after it, and the empty view shows
						// only when nothing has loaded at all.
						if (result.orders != null && !result.orders.isEmpty()) {
							orders.addAll(result.orders);
							if (orders != null) {
								if (orders.size() > 0) {
									adapter_lvConsume.notifyDataSetChanged();
									ll_noinfo.setVisibility(View.GONE);
								} else
									ll_noinfo.setVisibility(View.VISIBLE);
							}
						} else if (orders.size() == 0) {
							ll_noinfo.setVisibility(View.VISIBLE);
						} else {
							ll_noinfo.setVisibility(View.GONE);
						}
					} else {
						// An error code steps the counter back and shows the empty view over any
						// rows already loaded, without a toast.
						lvconsume_pageIndex--;
						ll_noinfo.setVisibility(View.VISIBLE);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * Builds the popup and its listeners only once, on the first tap of the filter icon; the
	 * caller then shows it.
	 */
	private void showPopop() {
		if (popupDateFilter == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.popupwindow_datefilter, null);
			final TextView txtStartTime = (TextView) contentView
					.findViewById(R.id.txtStartTime);
			final TextView txtEndTime = (TextView) contentView
					.findViewById(R.id.txtEndTime);
			LinearLayout layEndTime = (LinearLayout) contentView
					.findViewById(R.id.layEndTime);
			LinearLayout layStartTime = (LinearLayout) contentView
					.findViewById(R.id.layStartTime);
			Button btnQuery = (Button) contentView.findViewById(R.id.btnQuery);

			txtStartTime.setHint("请选择开始时间");
			txtEndTime.setHint("请选择结束时间");

			// The texts start seven days back and today, but the slices' picker fields start at
			// today, so both pickers first open on today.
			txtStartTime.setText(DateTimeUtil.getSevenEarly());
			txtEndTime.setText(DateTimeUtil.getCurrentDate());

			layStartTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					setStartTime(txtStartTime);
				}
			});
			layEndTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					setEndTime(txtEndTime);
				}
			});

			btnQuery.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Plain string comparison orders the dates correctly because the pickers write
					// zero-padded year-month-day text. A start equal to or before the end passes.
					if (txtStartTime.getText().toString().compareTo(txtEndTime.getText().toString()) > 0) {
						ToastUtil.show(Mine_Zhanghu_Activity.this, SystemConfig.WARNING_PICK_DATE);
						return;
					}
					if (popupDateFilter.isShowing()) {
						popupDateFilter.dismiss();
					}

					// Only the current tab's slice takes the range. The other tab keeps its own
					// range, even though the two tabs share the popup's texts.
					dateSliceList[index].etime = txtEndTime.getText()
							.toString().trim();
					dateSliceList[index].stime = txtStartTime.getText()
							.toString().trim();

					// The counter is reset and the list cleared before the request, so the reply
					// fills page 1. The notify that follows empties the list on screen while the
					// request runs.
					if (index == 0) {
						lvconsume_pageIndex = 1;
						orders.clear();
						getConsumeRecord();
						adapter_lvConsume.notifyDataSetChanged();

					} else {
						lvcharge_pageIndex = 1;
						list.clear();
						updateRecord();
						adapter_lvcharge.notifyDataSetChanged();
					}
				}
			});

			// The popup is focusable and as wide as the screen. Its touch interceptor returns
			// false, so touches go on to the popup's normal handling, and with a background
			// drawable set, an outside touch or the back key closes it.
			popupDateFilter = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);  //设置动画效果
			popupDateFilter.setTouchable(true);
			popupDateFilter.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return false;
				}
			});
			popupDateFilter.setBackgroundDrawable(getResources().getDrawable(
					R.color.popup_bg));
		}
	}

	/**
	 * Opens a picker on the current tab's stored start date. A pick is written into that slice at
	 * once and shown as zero-padded text, but stime changes only when the query button is pressed.
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void setStartTime(final TextView txtTime) {

		DatePickerDialog datePicker = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int tmpyear,
							int tmpmonth, int tmpday) {
						dateSliceList[index].syear = tmpyear;
						dateSliceList[index].smonth = tmpmonth;
						dateSliceList[index].sday = tmpday;

						String month = "";
						String day = "";

						// smonth is 0-based, so values below 9 are months 1 to 9 that need a
						// leading zero: 8 gives "09" and 9 gives "10".
						if (dateSliceList[index].smonth < 9)
							month = "0" + (dateSliceList[index].smonth + 1);
						else
							month = "" + (dateSliceList[index].smonth + 1);

						// Days below 10 get a leading zero, so 5 gives "05"; the padding keeps the
						// string comparison on the query button in date order.
						if (dateSliceList[index].sday < 10)
							day = "0" + dateSliceList[index].sday;
						else
							day = dateSliceList[index].sday + "";

						txtTime.setText(dateSliceList[index].syear + "-"
								+ month + "-" + day);
					}
				}, dateSliceList[index].syear, dateSliceList[index].smonth,
				dateSliceList[index].sday);

		// Capping the picker at the current moment means no future date can be chosen.
		datePicker.getDatePicker().setMaxDate(new Date().getTime());

		datePicker.show();
	}

	/**
	 * Works like setStartTime but on the slice's end fields. The chosen date reaches etime only
	 * when the query button is pressed.
	 */
	@SuppressLint("NewApi")
	@TargetApi(11)
	private void setEndTime(final TextView txtTime) {

		DatePickerDialog datePicker = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int tmpyear,
							int tmpmonth, int tmpday) {

						dateSliceList[index].eyear = tmpyear; // 结束时间
						dateSliceList[index].emonth = tmpmonth;
						dateSliceList[index].eday = tmpday;

						String month = "";
						String day = "";

						if (dateSliceList[index].emonth < 9)
							month = "0" + (dateSliceList[index].emonth + 1);
						else
							month = "" + (dateSliceList[index].emonth + 1);

						if (dateSliceList[index].eday < 10)
							day = "0" + dateSliceList[index].eday;
						else
							day = dateSliceList[index].eday + "";

						txtTime.setText(dateSliceList[index].eyear + "-"
								+ month + "-" + day);
					}
				}, dateSliceList[index].eyear, dateSliceList[index].emonth,
				dateSliceList[index].eday);

		// The end date is capped at today as well, so a valid range never runs past the current
		// day.
		datePicker.getDatePicker().setMaxDate(new Date().getTime());

		datePicker.show();
	}

	/**
	 * Handles the remove-card icon by asking for confirmation in a dialog; the cancel button only
	 * closes it.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.imgRemove:
			new AlertDialog(this).builder()
					.setTitle("提示")
					.setMsg("确定移除充电卡？")
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					})
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							final UserCardRequest req = new UserCardRequest();
							req.userCardID = cardinfo.getUserCardID();
						}
					}).show();
			break;
		}
	}

	/**
	 * Holds one tab's date range. The year, month and day fields are picker values with 0-based
	 * months and set where each picker opens. stime and etime are the strings sent with the
	 * requests, and they stay null until the query button fills them.
	 */
	private class DateSlice {
		int syear;
		int smonth;
		int sday;
		String stime = null;
		String etime = null;
		int eyear;
		int emonth;
		int eday;

		public DateSlice(int syear, int smonth, int sday, int eyear,
				int emonth, int eday) {
			this.syear = syear;
			this.smonth = smonth;
			this.sday = sday;
			this.eyear = eyear;
			this.emonth = emonth;
			this.eday = eday;
		}
	}
}
