/*
 * Fills one row per charging order with start time, amount, energy, charge duration and address,
 * each taken from a string field of PoleOrderInfo. Amount and energy arrive as integer strings in
 * hundredths and are divided by 100 for display, while the duration is shown in minutes as given.
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;

import java.util.List;

public class ConsumeRecordAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<PoleOrderInfo> list;

	public ConsumeRecordAdapter(Context context, List<PoleOrderInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parents) {
		ViewHolder holder = null;
		// Only a new row is inflated and looked up; the holder rides on the view's tag so recycled
		// rows skip the lookups.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = inflater.inflate(R.layout.item_consume_record, null);
			holder.txtDate = (TextView) convertview.findViewById(R.id.txtDate);
			holder.txtAmount = (TextView) convertview
					.findViewById(R.id.txtAmount);
			holder.txtChargeQuantity = (TextView) convertview
					.findViewById(R.id.txtChargeQuantity);
			holder.txtChargeTime = (TextView) convertview
					.findViewById(R.id.txtChargeTime);
			holder.txtAddress = (TextView) convertview
					.findViewById(R.id.txtAddress);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		PoleOrderInfo order = list.get(position);
		// Null fields show as empty, except startTime, which falls back to 未知时间.
		if (order != null) {
			if (order.address != null) {
				holder.txtAddress.setText(order.address);
			} else {
				holder.txtAddress.setText("");
			}
			if (order.chargeTime != null) {
				// The duration string is shown as given with 分钟 after it, so "45" shows "45分钟".
				holder.txtChargeTime.setText(order.chargeTime + "分钟");
			} else {
				holder.txtChargeTime.setText("");
			}
			if (order.chargeQuantity != null) {
				// Parsed as an int, then held as a float so the division by 100 keeps the
				// fraction: "1250" gives 12.5 and shows "12.5kwh", where int division would give
				// 12.
				float chargeQuantity = Integer
						.parseInt(order.chargeQuantity);

				holder.txtChargeQuantity.setText(chargeQuantity/100 + "kwh");
			} else {
				holder.txtChargeQuantity.setText("");
			}
			if (order.startTime != null) {
				holder.txtDate.setText(order.startTime);
			} else {
				holder.txtDate.setText("未知时间");
			}
			if (order.amount != null) {
				// Same hundredths rule as the energy: "350" becomes 3.5, shown as "￥3.5元".
				float amount = Integer.parseInt(order.amount);
				holder.txtAmount.setText("￥" + amount / 100 + "元");
			} else {
				holder.txtAmount.setText("");
			}
		}
		return convertview;
	}

	class ViewHolder {
		private TextView txtAmount;
		private TextView txtChargeTime;
		private TextView txtDate;
		private TextView txtChargeQuantity;
		private TextView txtAddress;
	}
}
