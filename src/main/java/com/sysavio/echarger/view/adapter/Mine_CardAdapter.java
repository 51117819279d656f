/*
 * Shows the user's bound charging cards as list rows, each with its card number and a delete icon.
 * Tapping the icon opens a confirmation dialog. Confirming sends an unbind request on a background
 * thread, and updateRemoveView then runs on the UI thread with the reply. On success it removes
 * that card from the shared list and refreshes the rows. A separate balance helper fetches a card
 * balance the same way and writes it as a yuan amount into a given TextView.
 */
package com.sysavio.echarger.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.BindCardInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CardBalanceRequest;
import com.sysavio.echarger.service.request.UserCardRequest;
import com.sysavio.echarger.service.response.CardBalanceResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.util.List;

public class Mine_CardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BindCardInfo> list;

	public Mine_CardAdapter(List<BindCardInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// Returns 0 for a null list so the ListView can be attached before data arrives; getView
		// indexes this same list.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView txtCardNum;
		public ImageView imgDelete;
	}

	/**
	 * Reset at the start of every getView call, after which it refers to the holder stored in the
	 * current row's tag.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the view lookups happen
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_minecard, null);
			holder.txtCardNum = (TextView) convertView.findViewById(R.id.txtCardNum);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture the card shown in this row when it was bound,
		// rather than a position that may change later.
		final BindCardInfo cardInfo = list.get(position);
		String cardNum = cardInfo.getCardNumber();
		holder.txtCardNum.setText(cardNum);

		// A new listener replaces the previous one on every bind, so a recycled row always deletes
		// the card it currently displays.
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog(context).builder().setTitle("提示").setMsg("确定移除充电卡？")
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UserCardRequest req = new UserCardRequest();
								// Only the user card ID goes to the server; the card object itself
								// is passed on so the same instance can be removed from the list
								// on success.
								req.userCardID = cardInfo.getUserCardID();
								unBindCard(req, cardInfo);
							}
						}).show();

			}
		});
		return convertView;
	}

	String balance;

	@SuppressLint("NewApi")
	private void getBalances(final CardBalanceRequest req, final TextView view) {

		new AsyncTask<Void, Void, CardBalanceResponse>() {
			@Override
			protected CardBalanceResponse doInBackground(Void... params) {
				CardBalanceResponse rtnValue = DelegateFactory.getSvrInstance().getCardBalance(req);
				// Written on the background thread and read in onPostExecute, which runs after
				// doInBackground returns.
				balance = rtnValue != null ? rtnValue.getBalance() : null;
				return rtnValue;

			}

			@Override
			protected void onPostExecute(CardBalanceResponse result) {
				String code = result != null ? result.responsecode : null;
				if (result == null) {
					ToastUtil.show(context, "服务器响应异常");
				} else if (ResponseCodeType.Normal.getCode().equals(code)) {
					if (null != balance) {
						// The raw balance is treated as hundredths of a yuan and left-padded to at
						// least three digits: "5" becomes "005" and then "0.05", while "1234"
						// needs no padding and becomes "12.34".
						if (balance.length() < 3) {
							balance = "00" + balance;
							balance = balance.substring(balance.length() - 3);
						}
						balance = balance.substring(0, balance.length() - 2) + "."
								+ balance.substring(balance.length() - 2);
						view.setText("￥" + balance + "元");
					}
				} else {
					ToastUtil.show(context, ResponseCodeType.getDescByCode(code));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	@SuppressLint("NewApi")
	private void unBindCard(final UserCardRequest req, final BindCardInfo card) {

		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				Response response = DelegateFactory.getSvrInstance().removeBindCard(req);
				return response;

			}

			@Override
			protected void onPostExecute(Response result) {
				// onPostExecute runs on the UI thread, so the list and views can be changed here.
				updateRemoveView(result, card);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	private void updateRemoveView(Response data, BindCardInfo card) {

		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				ToastUtil.show(context, "该卡已解除绑定");
				// Removes by equality with the captured card; the list reference came from the
				// constructor, so the caller's list shrinks too.
				list.remove(card);
				// Makes the ListView call getCount again and rebind the remaining rows.
				Mine_CardAdapter.this.notifyDataSetChanged();
			} else {
				// 响应失败
				ToastUtil.show(context, ResponseCodeType.getDescByCode(code));
			}
		} else {
			// 服务器异常
			ToastUtil.show(context, "服务器响应异常");
		}
	}
}
