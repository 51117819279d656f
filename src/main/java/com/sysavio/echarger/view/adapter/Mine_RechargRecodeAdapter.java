/*
 * Shows recharge records one per row, recycling inflated rows through a ViewHolder kept in the
 * view tag. Each row shows the type, the date, the card number, and an amount turned from a cents
 * string into yuan with two decimal places. A field missing from a record shows as empty text.
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.RechargeRecord;

import java.util.List;

public class Mine_RechargRecodeAdapter extends BaseAdapter {

	private List<RechargeRecord> list;
	private Context context;
	private LayoutInflater inflater;

	public Mine_RechargRecodeAdapter(List<RechargeRecord> list, Context con) {
		this.list = list;
		this.context = con;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view.
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only when there is no row to recycle.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_recharg_recode, null);
			holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
			holder.txtType = (TextView) view.findViewById(R.id.txtType);
			holder.txtMoney = (TextView) view.findViewById(R.id.txtMoney);
			holder.txtCard = (TextView) view.findViewById(R.id.txtCard);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A value this record lacks shows as empty.
		RechargeRecord r = list.get(position);
		String datetime = "", cardNumber = "", type = "", amount = "";
		if (r.chargetype != null) {
			type = r.chargetype;
		}
		if (r.amount != null) {
			// Pads short cent amounts to three digits: "7" → "007", "12" → "0012" → "012". The
			// padded value is written back to the record, and on the next bind the length check
			// leaves it unchanged.
			if (r.amount.length() < 3) {
				r.amount = "00" + r.amount;
				r.amount = r.amount.substring(r.amount.length() - 3);
			}
			// "2500" becomes "25.00" and "007" becomes "0.07".
			amount = r.amount.substring(0, r.amount.length() - 2) + "."
					+ r.amount.substring(r.amount.length() - 2);
		}
		holder.txtMoney.setText("金额:￥" + amount + "元");
		holder.txtType.setText(type);
		if (r.datetime != null) {
			datetime = r.datetime;
		}
		holder.txtDate.setText(datetime);
		if (r.cardNumber != null) {
			cardNumber = r.cardNumber;
		}
		// The card number follows a label prefix and is empty if the record has none.
		holder.txtCard.setText("卡号：" + cardNumber);
		return view;
	}

	/**
	 * Holds the four text views of one row so they are looked up once per inflated view.
	 */
	private class ViewHolder {
		public TextView txtDate;
		public TextView txtType;
		public TextView txtMoney;
		public TextView txtCard;

	}
}
