/*
 * Shows a grid of charging connectors by pole name, colouring each cell from the adapter-wide
 * AC/DC flag and the connector's enabled value. Tapping a cell opens PoleInfoActivity with that
 * connector's polesCode. The list is the caller's own, held by reference. notifyDataSetChanged
 * first notifies observers and then sorts that list in place by the number before '#' in each pole
 * name, so the caller sees the new order as well.
 */
package com.sysavio.echarger.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ConnectorInfo;
import com.sysavio.echarger.view.activity.PoleInfoActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 枪信息适配器
 */
public class ConnectorInfoAdapter extends BaseAdapter {

	private List<ConnectorInfo> list;
	private LayoutInflater inflater;
	private Context context;
	public int index = -1;
	/**
	 * One flag for every connector in this adapter, fixed at construction; getView uses it to pick
	 * the AC or the DC colour set.
	 */
	private boolean isAC = false;

	/**
	 * 构造方法
	 * 
	 * @param list
	 * @param context
	 * @param isAC
	 */
	public ConnectorInfoAdapter(List<ConnectorInfo> list, Context context,
			boolean isAC) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.isAC = isAC;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflation and lookup run only for a new cell; the holder is stored as the view's tag so
		// a recycled cell reuses its TextView.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_charge_detail_gridview, null);
			holder = new ViewHolder();
			holder.txtPole = (TextView) convertView.findViewById(R.id.txtPole);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ConnectorInfo info = (ConnectorInfo) getItem(position);

		// The background depends on both isAC and enabled; any other, such as an enabled DC
		// connector, gets the layout's blue.
		if (isAC && info.enabled.equals("YES")) {
			holder.txtPole.setBackgroundResource(R.color.ac_pole_selector);
		} else if (isAC && info.enabled.equals("NO")) {
			holder.txtPole
					.setBackgroundResource(R.color.ac_pole_unable_selector);
		} else if (isAC == false && info.enabled.equals("NO")) {
			holder.txtPole
					.setBackgroundResource(R.color.dc_pole_unable_selector);
		} else {
			holder.txtPole.setBackgroundResource(R.color.blue);
		}

		holder.txtPole.setText(info.polesName);

		// The listener is replaced on every bind, so a recycled cell opens the pole of the
		// connector it now shows rather than the one it showed before.
		holder.txtPole.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,PoleInfoActivity.class);
				intent.putExtra("poleCode", info.polesCode);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView txtPole;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Collections.sort(list, new Comparator<ConnectorInfo>() {
			@Override
			public int compare(ConnectorInfo lhs, ConnectorInfo rhs) {
				try {
					// Names with '#' compare by their leading number, so "3#" against "12#" gives
					// 3 - 12 = -9 and 3# sorts first, where plain string order would put 12#
					// first.
					if (lhs.polesName.contains("#")
							&& rhs.polesName.contains("#")) {
						// A NumberFormatException, for text before '#' that is not an integer, is
						// caught and logged, as is a connector without a pole name.
						int lhsNumber = Integer.parseInt(lhs.polesName.substring(
								0, lhs.polesName.indexOf("#")));
						int rhsNumber = Integer.parseInt(rhs.polesName.substring(
								0, rhs.polesName.indexOf("#")));

						return lhsNumber - rhsNumber;
					}
				} catch (NumberFormatException | NullPointerException e) {
					e.printStackTrace();
				}
				// Reached when either name lacks '#' or a number could not be read; the left
				// connector is then ordered before the right.
				return -1;
			}
		});
	}
}
