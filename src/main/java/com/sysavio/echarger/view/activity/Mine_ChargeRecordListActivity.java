/*
 * Shows the user's charging orders as a paged list split into an unpaid group and a paid group,
 * with pull-down refresh, pull-up loading of the next page and a date-range filter in a popup.
 * initData builds a request from pageIndex, stime and etime and runs it on a worker thread.
 * updateView then appends the returned page to orders, and listSort rebuilds and sorts noPaidList
 * and paidList from all loaded orders before the adapter is refreshed. The item click and scroll
 * handlers read the same two lists and assume one group title row before each group. The filter's
 * query button goes through createRequest, which resets paging before reloading.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.response.WaitPayOrderResponse;
import com.sysavio.echarger.utils.DateTimeUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.Mine_PoleOrderRecordAdapter;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshBase.OnRefreshListener;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/***
 * <p>
 * 名称: 所有充电记录
 * </p>
 */
public class Mine_ChargeRecordListActivity extends Activity implements OnClickListener {
	private View titleview;
	private LinearLayout ll_noinfo;
	private TextView tv_type;
	private ListView lvElectricizeRecord;
	private Mine_PoleOrderRecordAdapter poleOrderRecordAdapter;
	/**
	 * Every order loaded so far across all pages; listSort rebuilds both group lists from it on
	 * each page, so it must be cleared whenever paging restarts at 1.
	 */
	private List<PoleOrderInfo> orders = new ArrayList<PoleOrderInfo>();
	protected Dialog progressDialog = null;
	/**
	 * These two list objects are the ones passed to the adapter's constructor; they are cleared
	 * and refilled in place rather than replaced.
	 */
	private List<PoleOrderInfo> noPaidList = new ArrayList<PoleOrderInfo>();
	private List<PoleOrderInfo> paidList = new ArrayList<PoleOrderInfo>();
	private PullToRefreshListView mypulllist;
	/**
	 * Built on the first tap of the filter icon and kept, so dates picked earlier are still shown
	 * when it is opened again.
	 */
	private PopupWindow popupDateFilter = null;
	// 请求参数
	private int pageIndex = 1;
	/**
	 * Size of each page; pageIndex counts pages from 1.
	 */
	private int pageSize = SystemConfig.PAGESIZE;
	// 开始日期
	private int syear = 0;
	// 开始日期
	private int smonth = 0;
	// 开始日期
	private int sday = 0;
	// 结束日期
	private int eyear = 0;
	// 结束日期
	private int emonth = 0;
	// 结束日期
	private int eday = 0;
	// 开始日期
	private String stime = null;
	// 结束日期
	private String etime = null;
	// 系统当前日期
	private String time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_record);
		initView();
		// initView must come first: updateView uses the views and the adapter that initView
		// creates.
		initData();
	}

	private void initView() {
		titleview = findViewById(R.id.capture_include1);
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		ImageView imgRight = (ImageView) findViewById(R.id.imageView_right);
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.drawable.icon_datefilter);
		textView_title.setText("充电记录");
		ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
		mypulllist = (PullToRefreshListView) findViewById(R.id.lvElectricizeRecord);
		tv_type = (TextView) findViewById(R.id.tv_type);
		lvElectricizeRecord = mypulllist.getRefreshableView();
		mypulllist.setPullLoadEnabled(true);
		mypulllist.setScrollLoadEnabled(false);
		mypulllist.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
						mypulllist.setLastUpdatedLabel(label);
						// Paging restarts at page 1 with all lists emptied.
						// onPullDownRefreshComplete runs right away because initData only starts
						// an asynchronous load, so the indicator closes before the data arrives.
						pageIndex = 1;
						orders.clear();
						noPaidList.clear();
						paidList.clear();
						poleOrderRecordAdapter.notifyDataSetChanged();
						initData();
						mypulllist.onPullDownRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// No reset here: initData sends the pageIndex already advanced by the
						// previous load.
						initData();
						mypulllist.onPullUpRefreshComplete();
					}

				});
		lvElectricizeRecord.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only views that are not TextViews open the detail screen; the group title rows
				// are not expected to reach this branch.
				if(!(view instanceof TextView)){
				PoleOrderInfo orderInfo = null;
				// 列表位置中包含两个分组标题行
				if(position > 0 && position <= noPaidList.size()) {
					orderInfo = noPaidList.get(position-1);
				}
				if(position > noPaidList.size() + 1) {
					orderInfo = paidList.get(position - noPaidList.size() - 2);
				}
				Intent intent = new Intent(Mine_ChargeRecordListActivity.this,Mine_ChargeRecordDetailActivity.class);   
			    Bundle bundle = new Bundle();  
			    bundle.putSerializable("orderInfo", orderInfo);  
			    intent.putExtra("data", bundle);  
			    startActivity(intent);
				}
			}
			
		});
		lvElectricizeRecord.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Switches the floating group label once the unpaid title and every unpaid row are
				// above the first visible row, e.g. with 3 unpaid, firstVisibleItem 4 (the paid
				// title) shows "已支付".
				if(noPaidList!=null && paidList!=null){
					if (firstVisibleItem > noPaidList.size()) {
						tv_type.setText("已支付");
					} else {
						tv_type.setText("未支付");
					}
				}
			}
		});
		imageView_left.setOnClickListener(this);
		imgRight.setOnClickListener(this);
		
		// Created here, before any load, because updateView and the pull-down handler call
		// notifyDataSetChanged on it.
		poleOrderRecordAdapter = new Mine_PoleOrderRecordAdapter(noPaidList, paidList, Mine_ChargeRecordListActivity.this);
		lvElectricizeRecord.setAdapter(poleOrderRecordAdapter);
	}

	@SuppressLint("NewApi")
	private void initData() {
		final CurrentUserRequest req = new CurrentUserRequest();
		req.pageSize = pageSize;// 请求数量
		// Post-increment: this request uses the current page, and the next call (pull-up) asks for
		// the following page. Pull-down and createRequest reset it to 1 first; a failed page steps
		// it back.
		req.pageIndex = pageIndex++;// 请求的页数
		req.stime = stime;
		req.etime = etime;
		
		new AsyncTask<Void, Void, WaitPayOrderResponse>() {
			protected void onPreExecute() {
				// A new dialog is made for each load; onPostExecute dismisses whichever dialog the
				// field holds when it runs.
				progressDialog = new Dialog(Mine_ChargeRecordListActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			protected WaitPayOrderResponse doInBackground(Void... params) {
				@SuppressWarnings("static-access")
				WaitPayOrderResponse rtnValue = DelegateFactory.getSvrInstance().getPayOrders(req);
				return rtnValue;
			}

			protected void onPostExecute(WaitPayOrderResponse result) {
				// Runs on the UI thread, so updateView may touch views directly.
				updateView(result);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		
	}

	private void updateView(WaitPayOrderResponse data) {
		if (data == null) {
			// A null response shows the empty view even when earlier pages are already listed.
			ll_noinfo.setVisibility(View.VISIBLE);
			tv_type.setVisibility(View.GONE);
			pageIndex--;
			if (poleOrderRecordAdapter!=null) {
				poleOrderRecordAdapter.notifyDataSetChanged();
			}
			ToastUtil.show(this, "服务器响应异常");
		} else {
			String code = data.responsecode;
			// Any code other than the Normal code counts as a failure and is handled in the else
			// branch below.
			if(ResponseCodeType.Normal.getCode().equals(code)){
				if (data.orders == null || data.orders.isEmpty()) {
					// An empty page after earlier pages leaves the list unchanged. Only when
					// nothing at all has loaded does the empty view show and further pull-up
					// loading stop until a page brings orders again.
					if (orders.size() == 0) {
						tv_type.setVisibility(View.GONE);
						ll_noinfo.setVisibility(View.VISIBLE);
						mypulllist.setHasMoreData(false);
					} 
				} else {
					// Each new page is appended and then all orders are regrouped and re-sorted,
					// so an order from a later page can appear above orders from earlier pages.
					orders.addAll(data.orders);
					mypulllist.setHasMoreData(true);
					if (orders != null) {
						if (orders.size() > 0) {
							listSort(orders);
							// 更新Adapter
							poleOrderRecordAdapter.addData(noPaidList, paidList);
							poleOrderRecordAdapter.notifyDataSetChanged();
							// The floating group label only makes sense while there is an unpaid
							// group to scroll past.
							if (noPaidList.size() == 0) {
								tv_type.setVisibility(View.GONE);
							} else {
								tv_type.setVisibility(View.VISIBLE);
							}
							ll_noinfo.setVisibility(View.GONE);
						} else {
							ll_noinfo.setVisibility(View.VISIBLE);
						}
					}
				}
			}else{
				// The page is stepped back so a later pull-up asks for it again, and the response
				// code is passed to checkLoginTimeOut with this activity.
				pageIndex--;
				DelegateFactory.getSvrInstance().checkLoginTimeOut(code, Mine_ChargeRecordListActivity.this);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void listSort(List<PoleOrderInfo> orders){
		noPaidList.clear();
		paidList.clear();
		// 遍历未支付 和已支付 的
		for (PoleOrderInfo info : orders) {
			if("YES".equalsIgnoreCase(info.isNeedPay)){
				if (info.isPaid.equals("NO")) {
					noPaidList.add(info);
				} else {
					paidList.add(info);
				}
			}else{
				paidList.add(info);
			}
		}
		// Both groups are sorted newest first: negating the times reverses the order, so an order
		// from 10:00 gets a smaller value than one from 09:00 and is listed above it.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Collections.sort(noPaidList, new Comparator<PoleOrderInfo>() {
			@Override
			public int compare(PoleOrderInfo lhs, PoleOrderInfo rhs) {
				int rtnValue = -1;
				try {
					rtnValue = Long.valueOf(-sdf.parse(lhs.orderTime).getTime()).compareTo(-sdf.parse(rhs.orderTime).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return rtnValue;
			}
		});
		Collections.sort(paidList, new Comparator<PoleOrderInfo>() {
			@Override
			public int compare(PoleOrderInfo lhs, PoleOrderInfo rhs) {
				int rtnValue = -1;
				try {
					rtnValue = Long.valueOf(-sdf.parse(lhs.orderTime).getTime()).compareTo(-sdf.parse(rhs.orderTime).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return rtnValue;
			}
		});
	}
	
	/**
	 * Same reset as pull-down refresh; the filter's query button uses it so that results for a new
	 * date range start from page 1.
	 */
	private void createRequest() {
		pageIndex = 1;
		orders.clear();
		noPaidList.clear();
		paidList.clear();
		poleOrderRecordAdapter.notifyDataSetChanged();
		initData();//获取充电记录
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setStartTime(final TextView txtTime) {
		// The dialog opens on the stored start date, and setMaxDate keeps any day after today from
		// being picked. Picking a date only updates the text; stime is read from that text when
		// the query button is tapped.
		DatePickerDialog datePicker = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int tmpyear, int tmpmonth, int tmpday) {
						syear = tmpyear;
						smonth = tmpmonth;
						sday = tmpday;
						
						String month_str;
						String day_str;
						// smonth is zero-based, so months 1 to 9 are stored as 0 to 8 and need a
						// leading zero, e.g. 2 gives "03" while 9 gives "10". The day is
						// one-based, so it is padded below 10, e.g. 5 gives "05".
						if(smonth < 9){
			       			month_str = "0"+(smonth+1);
			       		}else{
			       			month_str = String.valueOf(smonth+1);
			       		}
			       		if(sday < 10){
			       			day_str = "0"+sday;
			       		}else{
			       			day_str = String.valueOf(sday);
			       		}
			       		txtTime.setText(syear+"-"+month_str+"-"+day_str);
					}
				}, syear, smonth, sday);
		datePicker.getDatePicker().setMaxDate(new Date().getTime());
		datePicker.show();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setEndTime(final TextView txtTime) {
		// Same as setStartTime, but for the end date, which is kept in eyear, emonth and eday.
		DatePickerDialog datePicker = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Panel,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int tmpyear, int tmpmonth, int tmpday) {
						eyear = tmpyear;
						emonth = tmpmonth;
						eday = tmpday;
						String month_str;
						String day_str;
						
						if(emonth < 9){
			       			month_str = "0"+(emonth+1);
			       		}else{
			       			month_str = String.valueOf(emonth+1);
			       		}
			       		if(eday < 10){
			       			day_str = "0"+eday;
			       		}else{
			       			day_str = String.valueOf(eday);
			       		}
			       		
						txtTime.setText(eyear+ "-"+ month_str+ "-"+day_str);
					}
				}, eyear, emonth, eday);
		datePicker.getDatePicker().setMaxDate(new Date().getTime());
		datePicker.show();
	}

	private void createPopupWindow() {
		if (popupDateFilter == null) {
			// The parsing below expects getCurrentDate to return at least three dash-separated
			// numbers (year, month, day) and turns the month back into zero-based form for
			// DatePicker. Both pickers start on today, while the start text shows the
			// getSevenEarly value.
			etime = DateTimeUtil.getCurrentDate();
			time = DateTimeUtil.getCurrentDate();
			eyear = Integer.parseInt(time.split("-")[0]);
			emonth =  Integer.parseInt(time.split("-")[1])-1;
			eday = Integer.parseInt(time.split("-")[2]);
			syear = Integer.parseInt(time.split("-")[0]);
			smonth =  Integer.parseInt(time.split("-")[1])-1;
			sday = Integer.parseInt(time.split("-")[2]);
			View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_datefilter, null);
			final TextView txtStartTime = (TextView)contentView.findViewById(R.id.txtStartTime);
			final TextView txtEndTime = (TextView)contentView.findViewById(R.id.txtEndTime);
			LinearLayout layEndTime = (LinearLayout)contentView.findViewById(R.id.layEndTime);
			LinearLayout layStartTime = (LinearLayout)contentView.findViewById(R.id.layStartTime);
			Button btnQuery = (Button)contentView.findViewById(R.id.btnQuery);
			txtStartTime.setHint("请选择开始时间");
			txtEndTime.setHint("请选择结束时间");
			txtStartTime.setText(DateTimeUtil.getSevenEarly());
			txtEndTime.setText(etime);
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
					if (popupDateFilter.isShowing()){
						popupDateFilter.dismiss();
					}
					// The dates are read from the displayed text, so a query made without picking
					// any dates sends the default start text and today as the end date.
					etime = txtEndTime.getText().toString().trim();
					stime = txtStartTime.getText().toString().trim();
					//执行查询
					createRequest();
				}
			});
			// Passing true makes the popup focusable; the background drawable set below is what
			// older Android versions need before a tap outside the popup will dismiss it.
			popupDateFilter = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);
			popupDateFilter.setTouchable(true);
			popupDateFilter.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Returning false leaves every touch to the popup's normal handling.
					return false;
				}
			});
			popupDateFilter.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
		}
	}
	
	
	/**
	 * Back first closes an open filter popup and only finishes the activity when no popup is
	 * showing.
	 */
	public void onBackPressed() {
		if(popupDateFilter!=null && popupDateFilter.isShowing()){
			popupDateFilter.dismiss();
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_left:
			finish();
			break;
		case R.id.imageView_right:
			// The popup is only built on the first tap; later taps show the same instance below
			// the title bar.
			createPopupWindow();
			if (popupDateFilter!=null && !popupDateFilter.isShowing()){
				popupDateFilter.showAsDropDown(titleview);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that may still be showing, so it is not left attached to a
		// destroyed activity.
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
}
