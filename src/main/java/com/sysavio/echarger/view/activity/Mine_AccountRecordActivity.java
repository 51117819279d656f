/*
 * Shows the current user's charging orders as a pull-to-refresh list that loads five orders per
 * page. Each load runs initData, which fetches one page on a pool thread and hands the response to
 * updateView on the UI thread. updateView appends the page to orders and calls listSort, which
 * rebuilds noPaidList and paidList from every order loaded so far. Both lists go to the adapter
 * and are also read by the click and scroll listeners. pageIndex is advanced by pull-up and
 * stepped back on failed or empty loads, so the next pull-up repeats or continues the right page.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.response.WaitPayOrderResponse;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.Mine_PoleOrderRecordAdapter;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Mine_AccountRecordActivity extends Activity {

	private Mine_PoleOrderRecordAdapter poleOrderRecordAdapter;
	
	/**
	 * Holds every order loaded since the last pull-down, across all pages, and is the single
	 * source that listSort splits.
	 */
	private List<PoleOrderInfo> orders = new ArrayList<PoleOrderInfo>();//订单纪录包括未支付和已经支付的 
	
	private ListView lvElectricizeRecord;//显示的列表
	
	protected Dialog progressDialog = null;
	
	private PullToRefreshListView mypulllist;
	
	private TextView tv_type;
	
	private LinearLayout ll_noinfo;
	
	//已支付和未支付的列表
	private List<PoleOrderInfo> noPaidList = new ArrayList<PoleOrderInfo>();
	private List<PoleOrderInfo> paidList = new ArrayList<PoleOrderInfo>();
	
	/**
	 * One-based number of the last page requested; it starts at 1 for the first load in onCreate.
	 */
	private int pageIndex = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_account_record);
        
        ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
        
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        
        mypulllist = (PullToRefreshListView) findViewById(R.id.lvElectricizeRecord);
        tv_type = (TextView) findViewById(R.id.tv_type);
        
        lvElectricizeRecord = mypulllist.getRefreshableView();//获取listview的内含类
        mypulllist.setPullLoadEnabled(true);//允许上拉
        mypulllist.setScrollLoadEnabled(false);//不允许滑到最底下就上拉
        
        // The two split lists are passed in here and again to addData after each split, so the row
        // positions used below follow their sizes.
        poleOrderRecordAdapter = new Mine_PoleOrderRecordAdapter(noPaidList,paidList,this);//创建适配器
        
        lvElectricizeRecord.setAdapter(poleOrderRecordAdapter);//设置到列表上
        
        // 设置监听器
        mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				 // Do work to refresh the list here.  
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
		        // Update the LastUpdatedLabel  
				mypulllist.setLastUpdatedLabel(label); 
				// Pull-down starts over from page 1, so all accumulated orders are dropped before
				// the request and the emptied adapter is redrawn at once.
				CurrentUserRequest req = new CurrentUserRequest();
	       		req.pageSize = 5; //设置每页显示数量
	       		req.pageIndex = 1;
	       		pageIndex = 1;
	       		orders.clear();
	       		noPaidList.clear();
	       		paidList.clear();
	       		poleOrderRecordAdapter.notifyDataSetChanged();
	       		initData(req); //加载数据
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CurrentUserRequest req = new CurrentUserRequest();
	       		req.pageSize = 5;//设置每页显示条数为5条
	       		// The counter is advanced before the request; updateView steps it back when the
	       		// page fails, so the same page is asked for again.
	       		req.pageIndex = ++pageIndex;//设置从第几页开始索引
	       		initData(req);//加载数据  		
	       		// This ends the pull-up animation right away, before the background load has
	       		// returned.
	       		mypulllist.onPullUpRefreshComplete();
			}
		});
        
        textView_title.setText("充电记录");
        
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {
                Mine_AccountRecordActivity.this.finish();
           }
        });
        
        // The first load uses the field's initial value, page 1.
        CurrentUserRequest req = new CurrentUserRequest();
        req.pageSize = 5;//设置每页显示条数为5条
        req.pageIndex = pageIndex;//设置从第几页开始索引
        initData(req);  
        
        //设置listview点击事件
        lvElectricizeRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if ((view instanceof TextView)) {

				} else {
					PoleOrderInfo orderInfo = null;
					// Rows are read as position 0, then the unpaid orders, then one more row, then
					// the paid orders. With 3 unpaid orders, positions 1 to 3 give unpaid indexes
					// 0 to 2, position 4 gives no order, and position 5 gives paid index 0.
					if (position > 0 && position <= noPaidList.size()) {
						orderInfo = noPaidList.get(position - 1);
					}
					if (position > noPaidList.size() + 1) {
						orderInfo = paidList.get(position - noPaidList.size() - 2);
					}
					Intent intent= new Intent(Mine_AccountRecordActivity.this ,Mine_ChargeRecordDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("orderInfo", orderInfo);
					intent.putExtra("data", bundle);
					startActivity(intent);
					
				}
			}
		});
        
        //listview监听滑动，判断当前是未支付还是已支付
        lvElectricizeRecord.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (noPaidList != null && paidList != null) {

					// Uses the same layout as the click mapping. With 3 unpaid orders, a first
					// visible row of 4 or more shows the paid label, and 0 to 3 shows the unpaid
					// label.
					if (firstVisibleItem > noPaidList.size()) {
						tv_type.setText("已支付");
					} else {
						tv_type.setText("未支付");
					}
				}
				
			}
		});
    }
    
    @SuppressLint("NewApi")
	private void initData(final CurrentUserRequest req) {
        // The thread-pool executor lets several loads run at the same time, so their responses may
        // arrive in any order.
        new AsyncTask<Void, Void, WaitPayOrderResponse>() {     	
            @Override
            protected void onPreExecute() {
            	// Each load creates a new dialog and stores it in the shared field; onPostExecute
            	// dismisses whatever the field holds when it runs.
            	progressDialog = new Dialog(Mine_AccountRecordActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
            }

            @Override
            protected WaitPayOrderResponse doInBackground(Void... params) {
                WaitPayOrderResponse rtnValue = DelegateFactory.getSvrInstance().getPayOrders(req);
                return rtnValue;
            }

            @Override
            protected void onPostExecute(WaitPayOrderResponse result) {
                updateView(result);
                if (poleOrderRecordAdapter != null) {
                	poleOrderRecordAdapter.notifyDataSetChanged();
				}
                if(progressDialog != null){
					progressDialog.dismiss();
				}
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }
    private void updateView(WaitPayOrderResponse data) {
		// A null response hides the group label and shows the empty view. A failed page steps the
		// counter back, so the next pull asks for it again.
		if (data == null) {
			ll_noinfo.setVisibility(View.VISIBLE);
			tv_type.setVisibility(View.GONE);
			ToastUtil.show(this, "服务器响应异常");
			pageIndex--;
			
		} else {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				// An empty page only switches to the empty view and steps the counter back when
				// nothing has been loaded yet. If orders already exist, the counter stays
				// advanced, so the next pull-up asks for the page after it.
				if (data.orders == null || data.orders.isEmpty()) {
					if (orders.size() == 0) {
						tv_type.setVisibility(View.GONE);
						ll_noinfo.setVisibility(View.VISIBLE);
						mypulllist.setHasMoreData(false);//列表正下方无数据
						pageIndex--;
					}
					
				} else {
					// Orders are appended and the whole accumulated list is split and sorted
					// again, so each page's orders merge into one time order.
					orders.addAll(data.orders);
					if (orders != null) {
						if (orders.size() > 0) {
							listSort(orders);
							poleOrderRecordAdapter.addData(noPaidList,paidList);
							if (noPaidList.size() == 0) {
								tv_type.setVisibility(View.GONE);
							}else {
								tv_type.setVisibility(View.VISIBLE);
							}
							ll_noinfo.setVisibility(View.GONE);
						}else {
							ll_noinfo.setVisibility(View.VISIBLE);
						}
					}
					
				}
			} else {
				// Any code other than the normal one is treated as a failed page. The code is
				// passed on so a login timeout can be handled elsewhere.
				pageIndex--;
				DelegateFactory.getSvrInstance().checkLoginTimeOut(code, this);
			}
		}
		// Ends the pull-down animation after every response, whether it succeeded, failed or was
		// empty.
		mypulllist.onPullDownRefreshComplete();
	}
    
    //将充电记录的列表，分为已经支付和未支付两部分
    private void listSort(List<PoleOrderInfo> list) {
		noPaidList.clear();
		paidList.clear();
		for (PoleOrderInfo info : list) {
			// Only orders whose isNeedPay equals YES in any letter case can be unpaid, and only
			// when isPaid is exactly the uppercase NO. Every other order, including ones that need
			// no payment, goes to the paid list.
			if ("YES".equalsIgnoreCase(info.isNeedPay)) {
				if (info.isPaid.equals("NO")) {
					noPaidList.add(info);
				}else {
					paidList.add(info);
				}
			}else {
				paidList.add(info);
			}
		}
		final SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		//对未支付和已支付的两个列表进行排序
		Collections.sort(noPaidList,new Comparator<PoleOrderInfo>() {
        	@Override
            public int compare(PoleOrderInfo lhs, PoleOrderInfo rhs) {
        		int ret =-1;
        		try {
        			// Negating the epoch milliseconds reverses the order, so the latest order
        			// comes first: one at 10:30 sorts before one at 09:15 on the same day. An
        			// orderTime that cannot be parsed leaves the result at -1.
        			ret = Long.valueOf(-format.parse(lhs.orderTime).getTime()).compareTo(Long.valueOf(-format.parse(rhs.orderTime).getTime()));
        		} catch (ParseException e) {
        			e.printStackTrace();
        		}
        		return ret;
            }
         });
		Collections.sort(paidList,new Comparator<PoleOrderInfo>() {
        	@Override
            public int compare(PoleOrderInfo lhs, PoleOrderInfo rhs) {
        		int ret =-1;
        		try {
        			// Same newest-first rule and the same -1 result on a parse failure as for the
        			// unpaid list.
        			ret = Long.valueOf(-format.parse(lhs.orderTime).getTime()).compareTo(Long.valueOf(-format.parse(rhs.orderTime).getTime()));
        		} catch (ParseException e) {
        			e.printStackTrace();
        		}
        		return ret;
            }
         });
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (poleOrderRecordAdapter != null) {
    		// Lets the adapter release its resources when the screen is destroyed.
    		poleOrderRecordAdapter.destory();
		}
    }
}
