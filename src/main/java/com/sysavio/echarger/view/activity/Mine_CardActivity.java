/*
 * Shows the user's first bound charging card with its balance, and two paged lists of consume and
 * recharge records on a two-page ViewPager that a radio group switches. onCreate builds the header
 * and pages, then starts the card lookup and the first recharge page. Once the card lookup has a
 * card number, it starts the balance query and the first consume page. Each server call runs in an
 * AsyncTask on the thread pool executor and changes views and the shared lists only in
 * onPostExecute. A date-filter popup edits the DateSlice of the current tab, and its query button
 * resets that tab's list and page counter before reloading; confirming removal unbinds the card
 * and closes the screen.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.BindCardInfo;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.RechargeRecord;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CardBalanceRequest;
import com.sysavio.echarger.service.request.CardConsumeRecordRequest;
import com.sysavio.echarger.service.request.ChargerecordRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.UserCardRequest;
import com.sysavio.echarger.service.response.BindedCardsResponse;
import com.sysavio.echarger.service.response.CardBalanceResponse;
import com.sysavio.echarger.service.response.CardConsumeRecordResponse;
import com.sysavio.echarger.service.response.RechargeRecordResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.DateTimeUtil;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.ConsumeRecordAdapter;
import com.sysavio.echarger.view.adapter.Mine_RechargRecodeAdapter;
import com.sysavio.echarger.view.adapter.PerimeterViewPagerAdapter;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的电卡页面
 */
public class Mine_CardActivity extends Activity implements View.OnClickListener {

	private RelativeLayout layChargeCard;
	private LinearLayout layAmount;
	private TextView txtAmount;
	private ImageView imgCard;
	private ImageView imgRemove;
	private TextView txtCardNumber;
	private RadioGroup rgTab;
	private ViewPager viewPager; // 对应的viewPager
	/**
	 * Pages in adapter order: the consume page at position 0 and the recharge page at position 1.
	 */
	private List<View> listPager;
	private PullToRefreshListView lvConsumeRecord;
	
	private PullToRefreshListView lvRechargRecord;
	private ListView lvcharge;
	/**
	 * Recharge rows behind adapter_lvcharge, grown one page at a time and cleared on refresh or a
	 * new query.
	 */
	private List<RechargeRecord> list;
	private Mine_RechargRecodeAdapter adapter_lvcharge;
	//lvConsume_相关对象：
	private ListView lvConsume;
	private LinearLayout lay_null;
	private LinearLayout ll_noinfo;
	/**
	 * Consume rows behind adapter_lvConsume, managed like list.
	 */
	private List<PoleOrderInfo> orders;
	private ConsumeRecordAdapter adapter_lvConsume;
	/**
	 * First card returned by the card lookup; it stays null until that lookup succeeds with a
	 * non-empty card list.
	 */
	private BindCardInfo cardinfo;
	/**
	 * Raw balance in cents as the server returns it, written on the background thread and turned
	 * into a yuan string in onPostExecute.
	 */
	private String balance = "";
	/**
	 * Null until the card lookup finishes, and an empty string when the card has no number.
	 */
	public String cardNum;
	/**
	 * This is the tab selector, 0 for the consume tab and 1 for the recharge tab. It picks which
	 * DateSlice the date pickers and the query button use, so it must match the pager order set in
	 * initView. Each screen keeps its own, starting on the consume tab it shows.
	 */
	private int index = 0;
	/**
	 * Sent only with recharge requests.
	 */
	int pageSize = SystemConfig.PAGESIZE;
	/**
	 * 1-based number of the next recharge page to request.
	 */
	int lvcharge_pageIndex = 1;
	/**
	 * 1-based number of the next consume page to request.
	 */
	int lvconsume_pageIndex = 1;
	
    private View titleview;
    /**
     * Built on the first tap of the header's right icon and reused afterwards.
     */
    private PopupWindow popupDateFilter = null;
    
    /**
     * The int fields seed the date pickers and use DatePicker's 0-based months, while stime and
     * etime are the strings sent as the query range. Those strings stay null until the popup's
     * query button fills them, so the first requests carry no range.
     */
    private class DateSlice {
        String stime = null;
        String etime = null;
        int  syear, smonth, sday;
        int eyear, emonth, eday;
        
        public DateSlice(int syear, int smonth, int sday, int eyear, int emonth, int eday) {
            this.syear = syear;
            this.smonth = smonth;
            this.sday = sday;
            this.eyear = eyear;
            this.emonth = emonth;
            this.eday = eday;
        }
    }
    /**
     * Both slices are also reachable through dateSliceList, consume at 0 and recharge at 1, so
     * edits through either path touch the same object.
     */
    private DateSlice consumeDateSlice = null;
    private DateSlice chargeDateSlice = null;
    private DateSlice[] dateSliceList = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this before setContentView; calling it after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mine_card);
        // InitHeader must run before the loads because it creates dateSliceList, which
        // updateRecord and getConsumeRecord read.
        InitHeader("我的电卡");
        // initView creates the lists and adapters that the async callbacks fill.
        initView();
        // Starts the chain card lookup, balance, first consume page, because the consume request
        // needs the card number.
        updateMineCard();
        // The recharge request carries no card number, so it can start at once.
        updateRecord();
    }

    private void initView() {
        listPager = new ArrayList<View>();
        list = new ArrayList<RechargeRecord>();
        orders = new ArrayList<PoleOrderInfo>();

		layChargeCard = (RelativeLayout) findViewById(R.id.layChargeCard);
		layAmount = (LinearLayout) findViewById(R.id.layAmount);
		txtAmount = (TextView) findViewById(R.id.txtAmount);
		imgCard = (ImageView) findViewById(R.id.imgCard);
		imgRemove = (ImageView) findViewById(R.id.imgRemove);
		txtCardNumber = (TextView) findViewById(R.id.txtCardNumber);
		rgTab = (RadioGroup) findViewById(R.id.rgTab);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		LayoutInflater inflater = getLayoutInflater();
		// The inflation order fixes the page positions that the tab switch and index rely on.
		View pager1 = inflater.inflate(R.layout.pager_consume_record, null);
		View pager2 = inflater.inflate(R.layout.activity_mine_deposit_record, null);

        ll_noinfo = (LinearLayout)pager1.findViewById(R.id.ll_noinfo);
		lvConsumeRecord = (PullToRefreshListView)pager1.findViewById(R.id.lvConsumeRecord);
		lvConsume = lvConsumeRecord.getRefreshableView();
		// Pull-up loads the next page and pull-down reloads from page 1; loading on scroll is off.
		lvConsumeRecord.setPullLoadEnabled(true);
		lvConsumeRecord.setScrollLoadEnabled(false);
		lvConsumeRecord.setPullRefreshEnabled(true);
		
		lay_null= (LinearLayout)pager2.findViewById(R.id.lay_null);
		lvRechargRecord = (PullToRefreshListView)pager2.findViewById(R.id.lvRechargRecord);
		lvcharge = lvRechargRecord.getRefreshableView();
		lvRechargRecord.setPullLoadEnabled(true);
		lvRechargRecord.setScrollLoadEnabled(false);
		lvRechargRecord.setPullRefreshEnabled(true);
		
		listPager.add(pager1);
		listPager.add(pager2);
		
		PerimeterViewPagerAdapter adapter = new PerimeterViewPagerAdapter(listPager);
		viewPager.setAdapter(adapter);
		adapter_lvcharge = new Mine_RechargRecodeAdapter(list, this);
		lvcharge.setAdapter(adapter_lvcharge);
		adapter_lvConsume = new ConsumeRecordAdapter(this, orders);
		lvConsume.setAdapter(adapter_lvConsume);
		
		imgRemove.setOnClickListener(this);
		// Only a radio change updates index; a swipe on the pager itself is not tracked here.
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkid) {
                switch (checkid) {
                case R.id.rbtnConsume:
                    viewPager.setCurrentItem(0);
                    index = 0;
                    break;
                case R.id.rbtnAmount:
                    viewPager.setCurrentItem(1);
                    index = 1;
                    break;
                default:
                    break;
                }
            }
        });
		
        // One listener class serves both lists and tells them apart by comparing the view it
        // receives.
        lvRechargRecord.setOnRefreshListener(new POIListOnRefreshListener());
        lvConsumeRecord.setOnRefreshListener(new POIListOnRefreshListener());
    }

    class POIListOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        /**
         * Clears the rows and resets the counter to 1 before the call, so the request asks for
         * page 1 and its results fill an empty list. The refresh indicator is closed straight
         * away, while the request is still running.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (refreshView == lvRechargRecord) {
                list.clear();
                adapter_lvcharge.notifyDataSetChanged();
                lvcharge_pageIndex = 1;
                updateRecord();
                lvRechargRecord.onPullDownRefreshComplete();
            } else if (refreshView == lvConsumeRecord) {
                orders.clear();
                adapter_lvConsume.notifyDataSetChanged();
                lvconsume_pageIndex = 1;
                getConsumeRecord(cardNum);
                lvConsumeRecord.onPullDownRefreshComplete();
            }
        }

        /**
         * Asks for the page the counter now holds and appends the result to the rows already
         * shown.
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (refreshView == lvRechargRecord) {
                updateRecord();
                lvRechargRecord.onPullUpRefreshComplete();
            } else if (refreshView == lvConsumeRecord) {
                getConsumeRecord(cardNum);
                lvConsumeRecord.onPullUpRefreshComplete();
            }
        }
        
    }
    
    /**
     * Besides wiring the back button, the title and the filter toggle, this seeds both DateSlices
     * with today's date.
     */
    private void InitHeader(String title) {
        titleview = findViewById(R.id.capture_include1);
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Mine_CardActivity.this.finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
        
        ImageView imgRight = (ImageView) findViewById(R.id.imageView_right);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.drawable.icon_datefilter);
        imgRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The icon cycles through three states: create and show, re-show a hidden popup,
                // or hide a visible one.
                if (popupDateFilter == null) {
                    showPopop();
                    popupDateFilter.showAsDropDown(titleview);
                } else if (!popupDateFilter.isShowing()) {
                    popupDateFilter.showAsDropDown(titleview);
                } else {
                    popupDateFilter.dismiss();
                }
            }
        });
        
        // The code expects a dash-separated year-month-day string and reads the three parts by
        // position.
        String time = DateTimeUtil.getCurrentDate();
        int eyear = Integer.parseInt(time.split("-")[0]);
        // Minus one converts the month to DatePicker's 0-based form, so a month part of 3 is
        // stored as 2.
        int emonth = Integer.parseInt(time.split("-")[1]) - 1;
        int  eday = Integer.parseInt(time.split("-")[2]);
        int syear = Integer.parseInt(time.split("-")[0]);
        int smonth = Integer.parseInt(time.split("-")[1]) - 1;
        int  sday = Integer.parseInt(time.split("-")[2]);
        consumeDateSlice = new DateSlice(syear, smonth, sday, eyear, emonth, eday);
        chargeDateSlice = new DateSlice(syear, smonth, sday, eyear, emonth, eday);
        dateSliceList = new DateSlice[2];
        dateSliceList[0] = consumeDateSlice;
        dateSliceList[1] = chargeDateSlice; 
    }

	/**
	 * 获取电卡信息
	 */
    @SuppressLint("NewApi")
    private void updateMineCard() {
		// Fetches the user's bound cards, keeps only the first, then fires the balance and consume
		// requests for it.
		final CurrentUserRequest req = new CurrentUserRequest();
		new AsyncTask<Void, Void, BindedCardsResponse>() {
			@Override
			protected BindedCardsResponse doInBackground(Void... params) {
                BindedCardsResponse rtnValue = null;
				if (req != null) {
					rtnValue = DelegateFactory.getSvrInstance().getUserCards(req);
				}
				return rtnValue;
			}

			@Override
			protected void onPostExecute(BindedCardsResponse result) {
				if (result != null) {
					String code = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						List<BindCardInfo> cards = result.cards;
						if (cards != null && cards.size() > 0) {
							cardinfo = cards.get(0);
							if (cardinfo != null) {
								cardNum = cardinfo.getCardNumber();
                                // An empty string keeps the text view and the consume request from
                                // getting null.
                                if (cardNum == null) cardNum = "";
								txtCardNumber.setText(cardNum);
								setBalances();
                                getConsumeRecord(cardNum);
							}
						}
					} else {
						// Any code other than Normal is handed to checkLoginTimeOut with this
						// activity.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(code, Mine_CardActivity.this);
					}
				} else {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 获取卡的余额
	 */
    @SuppressLint("NewApi")
    private void setBalances() {
		final CardBalanceRequest req = new CardBalanceRequest();
		req.cardNumber = cardinfo.getCardNumber();
	    req.cardPassword = "0";
		new AsyncTask<Void, Void, CardBalanceResponse>() {
			@Override
			protected CardBalanceResponse doInBackground(Void... params) {
                CardBalanceResponse rtnValue = null;
				if (req != null) {
					rtnValue = DelegateFactory.getSvrInstance().getCardBalance(req);
					if (rtnValue != null) {
						// A missing balance becomes "0", so the screen shows 0.00 and not a blank.
						if (rtnValue.getBalance() == null) {
							rtnValue.balance = "0";
						}
						balance = rtnValue.getBalance();
					}
				}
				 return rtnValue;
			}

			@Override
			protected void onPostExecute(CardBalanceResponse result) {
				if (result == null) {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
				} else {
					String code = result.responsecode;
					if (code != null && ResponseCodeType.Normal.getCode().equals(code)) {
						if (balance != null) {
							// 余额以分为单位，转换为元
							if (balance.length() < 3) {
								balance = "00" + balance;
								balance = balance.substring(balance.length() - 3);
							}
							// Puts a point before the last two digits, so "1234" becomes 12.34.
							balance = balance.substring(0, balance.length() - 2) + "." + balance.substring(balance.length() - 2);
							txtAmount.setText("￥" + balance + "元");
							layAmount.setVisibility(View.VISIBLE);
						}
					} else {
						ToastUtil.show(Mine_CardActivity.this, ResponseCodeType.getDescByCode(code));
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 解绑电卡
	 */
    @SuppressLint("NewApi")
    private void unBindCard(final UserCardRequest req) {
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				Response  response = DelegateFactory.getSvrInstance().removeBindCard(req);
				return  response;
			}

			@Override
			protected void onPostExecute(Response data) {
				if (data == null) {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
				} else {
					String code = data.responsecode;
					if (code != null && ResponseCodeType.Normal.getCode().equals(code)){
						ToastUtil.show(Mine_CardActivity.this, "该卡已解除绑定");
						// Saves the no-card marker in shared preferences before closing this
						// screen.
						SharedPreferencesUtil.save(SystemConfig.CARD, SystemConfig.NO_HAVE_CARD);
						finish();
					} else {
						ToastUtil.show(Mine_CardActivity.this, ResponseCodeType.getDescByCode(code));
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 获取充值记录
	 */
    @SuppressLint("NewApi")
    private void updateRecord() {
        // A new loading dialog for each request, shown in onPreExecute and dismissed in
        // onPostExecute.
        final Dialog progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
		final ChargerecordRequest req = new ChargerecordRequest();
		req.pageSize = pageSize;
		// Because of the post-increment, this request uses the current page and the next call asks
		// for the following one; a failed page steps it back, here and on the consume list.
		req.pageIndex = lvcharge_pageIndex++;
		// Reads the recharge slice at position 1, whatever tab is selected.
		req.stime = dateSliceList[1].stime;
		req.etime = dateSliceList[1].etime;
		new AsyncTask<Void, Void, RechargeRecordResponse>() {
		    
		    @Override
		    protected void onPreExecute() {
		        progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
		        progressDialog.setCancelable(true);
		        progressDialog.show();
		    }
		    
			@Override
			protected RechargeRecordResponse doInBackground(Void... params) {
				RechargeRecordResponse   result = DelegateFactory.getSvrInstance().getChargeOrders(req);
				return   result;
			}

			@Override
			protected void onPostExecute(RechargeRecordResponse  result) {
			    if (progressDialog != null) {
			        progressDialog.dismiss();
                }
				if (result == null) {
					ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
					// Steps the counter back so the same page is requested again on the next
					// pull-up.
					lvcharge_pageIndex--;
					adapter_lvcharge.notifyDataSetChanged();
					lay_null.setVisibility(View.VISIBLE);
				} else {
					String code = result.responsecode;
					if (code != null && ResponseCodeType.Normal.getCode().equals(code)) {
					    // A null record list leaves the rows unchanged; the empty view then
					    // depends only on the total count.
					    if(result.chargeRecords != null) {
					        list.addAll(result.chargeRecords);
					        adapter_lvcharge.notifyDataSetChanged();
					    }
					    
					    if (list.size() > 0) {
					        lay_null.setVisibility(View.GONE);
					    } else {
					        lay_null.setVisibility(View.VISIBLE);
					    }
					} else {
						lvcharge_pageIndex--;
						DelegateFactory.getSvrInstance().checkLoginTimeOut(code, Mine_CardActivity.this);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
    
    /**
     * 获取消费记录
     */
    @SuppressLint("NewApi")
    private void getConsumeRecord(String cardNum) {
        final Dialog progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
        final CardConsumeRecordRequest req = new CardConsumeRecordRequest();
        req.cardNumber = cardNum;
        // Same post-increment paging as the recharge list: this call uses the current page and the
        // counter moves to the next.
        req.pageIndex = lvconsume_pageIndex++;
        req.stime = dateSliceList[0].stime;
        req.etime = dateSliceList[0].etime;
        new AsyncTask<Void, Void, CardConsumeRecordResponse>() {
            
            @Override
            protected void onPreExecute() {
                progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            
            @Override
            protected CardConsumeRecordResponse doInBackground(Void... params) {
                CardConsumeRecordResponse rtnValue = DelegateFactory.getSvrInstance().getCardConsumeRecord(req);
                return rtnValue;
            }

            @Override
            protected void onPostExecute(CardConsumeRecordResponse result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result == null) {
                    lvconsume_pageIndex--;
                    ll_noinfo.setVisibility(View.VISIBLE);
                    adapter_lvConsume.notifyDataSetChanged();
                    ToastUtil.show(Mine_CardActivity.this, "服务器响应异常");
                    return;
                } else {
                    String code =result.responsecode;
                    if (ResponseCodeType.Normal.getCode().equals(code)) {
                        // An empty page shows the empty view only when no earlier rows exist, so
                        // pulling past the last page keeps the rows on screen.
                        if(result.orders == null || result.orders.isEmpty()) {
                            if (orders.size() == 0) {
                                ll_noinfo.setVisibility(View.VISIBLE);
                            } else {
                                ll_noinfo.setVisibility(View.GONE);
                            }
                        } else {
                            orders.addAll(result.orders);
                            if(orders != null) {
                                if (orders.size() > 0) {
                                    adapter_lvConsume.notifyDataSetChanged();
                                    ll_noinfo.setVisibility(View.GONE);
                                } else {
                                    ll_noinfo.setVisibility(View.VISIBLE);
                                }
                            } 
                        }
                    } else {
                        // A non-normal code steps the counter back and shows the empty view,
                        // without a toast or a login check.
                        lvconsume_pageIndex--;
                        ll_noinfo.setVisibility(View.VISIBLE);
                    }
                    
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


	/**
	 * The null guard makes later calls do nothing, so the views and listeners are wired once. The
	 * start field shows DateTimeUtil.getSevenEarly() and the end field the current date, but these
	 * texts reach a slice only when query is pressed.
	 */
	private void showPopop() {
		if (popupDateFilter == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_datefilter, null);
            
            // 开始时间/结束时间
            final TextView txtStartTime = (TextView) contentView.findViewById(R.id.txtStartTime);
            final TextView txtEndTime = (TextView) contentView.findViewById(R.id.txtEndTime);
            LinearLayout layEndTime = (LinearLayout) contentView.findViewById(R.id.layEndTime);
            LinearLayout layStartTime = (LinearLayout) contentView.findViewById(R.id.layStartTime);
            Button btnQuery = (Button) contentView.findViewById(R.id.btnQuery);
            
            txtStartTime.setHint("请选择开始时间");
            txtEndTime.setHint("请选择结束时间");
            txtStartTime.setText(DateTimeUtil.getSevenEarly());
            txtEndTime.setText(DateTimeUtil.getCurrentDate());
             
            // 输入开始时间
            layStartTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setStartTime(txtStartTime);
                }
            });
            
            // 输入结束时间
            layEndTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setEndTime(txtEndTime);
                }
            });
            
            btnQuery.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    
                    if (popupDateFilter.isShowing()) {
                        popupDateFilter.dismiss();
                    }
                    // Copies both text fields into the slice of the tab selected now, so one popup
                    // serves both tabs.
                    dateSliceList[index].etime = txtEndTime.getText().toString().trim();
                    dateSliceList[index].stime = txtStartTime.getText().toString().trim();
                    // The counter is reset and the rows cleared before the call, so page 1 is
                    // requested and its results fill an empty list.
                    if (index == 0) {
                        //消费记录
                        lvconsume_pageIndex = 1;
                        orders.clear();
                        getConsumeRecord(cardNum);
                        adapter_lvConsume.notifyDataSetChanged();
                    } else {
                        //充值记录
                        lvcharge_pageIndex = 1;
                        list.clear();
                        updateRecord();
                        adapter_lvcharge.notifyDataSetChanged();
                    }
                }
            });
                
            // Focusable, so it takes input; with the background set below, a touch outside
            // dismisses it, as the note in the interceptor relies on.
            popupDateFilter = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupDateFilter.setAnimationStyle(R.style.datefilter_anim_style);//设置PopupWindow进出动画  
            popupDateFilter.setTouchable(true);
            popupDateFilter.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            
            // 设置背景
            popupDateFilter.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
        }
	}
	
	@TargetApi(11)
	@SuppressLint("NewApi") 
	private void setStartTime(final TextView txtTime) {
	    DatePickerDialog datePicker = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, 
                new DatePickerDialog.OnDateSetListener() {

	        @Override
	        public void onDateSet(DatePicker view, int tmpyear,
	                int tmpmonth, int tmpday) {
	            dateSliceList[index].syear = tmpyear;
	            dateSliceList[index].smonth = tmpmonth;
	            dateSliceList[index].sday = tmpday;
	            String month = "";
	            String day = "";
	            // smonth is 0-based, so values 0 to 8 are months 1 to 9 and get a leading zero:
	            // index 2 becomes "03", while index 9 becomes "10".
	            if (dateSliceList[index].smonth < 9) {
	                month = "0" + (dateSliceList[index].smonth + 1);
	            } else {
	                month = (dateSliceList[index].smonth + 1) + "";
	            }
	            if (dateSliceList[index].sday < 10) {
	                day = "0" + dateSliceList[index].sday;
	            } else {
	                day = dateSliceList[index].sday + "";
	            }

	            txtTime.setText(dateSliceList[index].syear + "-" + month + "-" + day);
	        }
	    }, dateSliceList[index].syear, dateSliceList[index].smonth, dateSliceList[index].sday);
	    // Caps the picker at the current time, so no future date can be chosen.
	    datePicker.getDatePicker().setMaxDate(new Date().getTime());
	    datePicker.show();    
	}
	
    @TargetApi(11)
    @SuppressLint("NewApi") 
    private void setEndTime(final TextView txtTime) {
        DatePickerDialog datePicker = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, 
                new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int tmpyear,
                    int tmpmonth, int tmpday) {
                dateSliceList[index].eyear = tmpyear;
                dateSliceList[index].emonth = tmpmonth;
                dateSliceList[index].eday = tmpday;
                String month = "";
                String day = "";
                if (dateSliceList[index].emonth < 9) {
                    month = "0" + (dateSliceList[index].emonth + 1);
                } else {
                    month = (dateSliceList[index].emonth + 1) + "";
                }
                if (dateSliceList[index].eday < 10) {
                    day = "0" + dateSliceList[index].eday;
                } else {
                    day = dateSliceList[index].eday + "";
                }

                txtTime.setText(dateSliceList[index].eyear + "-" + month + "-" + day);
            }
        }, dateSliceList[index].eyear, dateSliceList[index].emonth, dateSliceList[index].eday);
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();    
    }
	
	@SuppressLint("NewApi") 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {								
		case R.id.imgRemove:
			new AlertDialog(this).builder().setTitle("提示").setMsg("确定移除充电卡？")
					.setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserCardRequest req = new UserCardRequest();
							// cardinfo is set only after updateMineCard has found at least one
							// bound card; without one there is nothing to remove.
							if (cardinfo == null) {
								return;
							}
							req.userCardID = cardinfo.getUserCardID();
							unBindCard(req);
						}
					}).show();
			break;
		}

	}
    
}
