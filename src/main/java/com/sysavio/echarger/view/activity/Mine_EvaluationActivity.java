package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationEvaluation;
import com.sysavio.echarger.service.request.UserEvaluationRequest;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.LorsalioUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.adapter.EvaluationAdapter;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's station evaluations read through DatabaseHelper, opens one in EvaluationDetail
 * on tap and deletes one after confirmation on long press. initData runs the query on a background
 * thread and stores the list in comments. When that list is not empty, it builds a new
 * EvaluationAdapter over the same list object. Clicks and deletions index comments by list
 * position, so they depend on comments holding the rows the adapter shows.
 */
public class Mine_EvaluationActivity extends Activity{

	private PullToRefreshListView mypulllist;
	private LinearLayout ll_noinfo;
	private ListView evaluationlist;
	private EvaluationAdapter adapter;
	protected Dialog progressDialog = null;// 数据同步提示框
	
	/**
	 * Replaced by each initData query; deletions remove entries from it by position.
	 */
	private List<StationEvaluation> comments = new ArrayList<StationEvaluation>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_evaluation);
		
		TextView title = (TextView) findViewById(R.id.textView_title);
		title.setText("我的评价");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
		mypulllist = (PullToRefreshListView) findViewById(R.id.evaluationlist);
		// Pull-up is disabled; pull-down reruns the query through initData.
		mypulllist.setPullLoadEnabled(false);
		mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		evaluationlist = mypulllist.getRefreshableView();
		evaluationlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				
				if (comments != null) {
					StationEvaluation evaluation = comments.get(position);
					Intent intent = new Intent(Mine_EvaluationActivity.this, EvaluationDetail.class);
					// The evaluation is passed whole as an extra, so StationEvaluation must be
					// Serializable or Parcelable for this putExtra overload.
					intent.putExtra("evaluation", evaluation);
					startActivity(intent);
				}
				
			}
		});
		
		evaluationlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent, View view, final int position,
					long id) {
				new AlertDialog(Mine_EvaluationActivity.this)
				.builder().setTitle("通知")
				.setMsg("确定删除该评论？")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row is removed from the list only after DatabaseHelper reports the
						// delete succeeded; on failure the list is untouched and a toast is shown.
						boolean isRemove = DatabaseHelper.deleteComment(comments.get(position).evaluationID);
						if (isRemove) {//删除成功
							comments.remove(position);
							adapter.notifyDataSetChanged();
						}else {
							ToastUtil.show(Mine_EvaluationActivity.this, "删除失败");
						}
						
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.show();
				// Returning true consumes the long press, so the ordinary item click does not fire
				// as well.
				return true;
			}
		});
		
		//判断有网无网获取评论
		if (LorsalioUtil.isNetworkAvailable(Mine_EvaluationActivity.this) == 0) {
			// The evaluations are kept on the phone, so they load with no network too.
			ll_noinfo.setVisibility(View.VISIBLE);
			// The empty panel is shown first here; initData's onPostExecute hides it again if
			// stored rows are found.
			initData();
		}
		else {
			UserEvaluationRequest req = new UserEvaluationRequest();
			req.pageIndex = 1;
			// The online path loads through the same initData query as the offline one.
			initData();
		}		
	}
	
	/**
	 * 用户评论初始化
	 */
	@SuppressLint("NewApi")
	private void initData() {

		AsyncTask<Void, Void, List<StationEvaluation>> asyn = new AsyncTask<Void, Void, List<StationEvaluation>>() {

			@Override
			protected List<StationEvaluation> doInBackground(Void... params) {
				// Reads the comments stored for the userID of App.getContext().getCurrentUser().
				comments = DatabaseHelper.queryComment(App.getContext().getCurrentUser().userID);
				return comments;
			}

			@Override
			protected void onPostExecute(List<StationEvaluation> result) {
				if (result != null) {
					if (result.size() > 0) {
						// result is the same list object just stored in comments, so the adapter,
						// the click handler and the delete handler all work on one list.
						adapter = new EvaluationAdapter(result, Mine_EvaluationActivity.this, 0x1111);
						evaluationlist.setAdapter(adapter);
						ll_noinfo.setVisibility(View.GONE);
					}else {
						// An empty or null result shows the empty panel and leaves any adapter set
						// earlier in place.
						ll_noinfo.setVisibility(View.VISIBLE);
					}
				}else {
					ll_noinfo.setVisibility(View.VISIBLE);
				}
				// Ends the pull-down indicator in every case, including the first load started
				// from onCreate.
				mypulllist.onPullDownRefreshComplete();// 拉去完成后停止刷新
			}
		};
		asyn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		
	}
	
}
