/*
 * Shows charging-order records as one list with two sections: row 0 and row nolist.size()+1 are
 * header TextViews, rows 1..nolist.size() come from nolist, and the remaining rows come from
 * islist, offset by the two header rows. getView builds each record row through a ViewHolder and
 * formats its date, duration, energy and amount. Each row wires three click actions: evaluate,
 * pay, and navigate. Navigation looks up the station's coordinates by the record's address in the
 * local database and reads the start point from shared preferences. addData replaces both lists,
 * and destory empties the navigation point lists.
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.utils.DensityUtils;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.EvaluateActivity;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.PaymentEnsureActivity;

import java.util.ArrayList;
import java.util.List;

public class Mine_PoleOrderRecordAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Records of the first section, shown at positions 1 through nolist.size().
	 */
	List<PoleOrderInfo> nolist;
	List<PoleOrderInfo> islist;//已经支付
	/**
	 * Record most recently bound by getView. It is a field, so its value carries over from one
	 * getView call to the next.
	 */
	PoleOrderInfo record;
	private NaviLatLng mNaviStart = null;
	private NaviLatLng mNaviEnd = null;
	/**
	 * Both lists are replaced on every navigation click and emptied by destory.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	/**
	 * Coordinates parsed on a navigation click, before they are wrapped as NaviLatLng points.
	 */
	private double EndLon, EndLat = 0;
	private double StartLon, StartLat;

	public Mine_PoleOrderRecordAdapter(List<PoleOrderInfo> nolist,
			List<PoleOrderInfo> islist, Context context) {
		this.nolist = nolist;
		this.islist = islist;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the list references; this method does not notify the list view of the change.
	 */
	public void addData(List<PoleOrderInfo> nolist,
			List<PoleOrderInfo> islist) {
		this.nolist = nolist;
		this.islist = islist;
	}

	@Override
	public int getCount() {
		// The two extra rows are the section headers, so 3 unpaid and 2 paid records give 7 rows.
		// If either list is null, the list shows nothing.
		if (islist != null && nolist != null) {
			return islist.size() + nolist.size() + 2;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// With nolist.size() = 3, positions 1–3 map to nolist[0..2] and position 5 maps to
		// islist[0]. Positions 0 and 4 are headers and return null.
		if (position <= nolist.size() && position > 0) {
			return nolist.get(position - 1);
		} else if (position > nolist.size() + 1) {
			return islist.get(position - nolist.size() - 2);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Header rows are new TextViews on every call, so they are never reused as record rows.
		if (position == 0) {
			TextView tv = new TextView(context);
			view = tv;
			tv.setText("未支付");
			tv.setBackgroundColor(Color.rgb(242, 242, 242));
			tv.setPadding(DensityUtils.dp2px(context, 15F),
					DensityUtils.dp2px(context, 15F), 0, 0);
			tv.setTextColor(Color.rgb(51, 51, 51));
			tv.setMinHeight(0);
			// A zero height keeps the header from taking space when there are no unpaid records,
			// although the next line hides it in every case.
			if (nolist.size() == 0) {
				tv.setHeight(0);
			}
			// The first header is always hidden, whatever nolist holds.
			tv.setVisibility(View.GONE);
		} else {
			// Second header, directly after the last nolist row.
			if (position == nolist.size() + 1) {
				TextView tv = new TextView(context);
				view = tv;
				tv.setText("已支付");
				tv.setPadding(DensityUtils.dp2px(context, 15F),
						DensityUtils.dp2px(context, 15F), 0, 0);
				tv.setBackgroundColor(Color.rgb(242, 242, 242));
				tv.setTextColor(Color.rgb(51, 51, 51));
				// Collapses the second header when there are no paid records.
				if (islist.size() == 0 || islist==null) {
					tv.setHeight(0);
				}

			} else {
				// Only a recycled LinearLayout is reused, so a header TextView passed back as
				// convertView is never read as a record row holder.
				if (view != null && view instanceof LinearLayout) {
					holder = (ViewHolder) view.getTag();
				} else {
					holder = new ViewHolder();
					view = inflater.inflate(R.layout.item_electricize_record,
							null);
					holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
					holder.txtTime = (TextView) view.findViewById(R.id.txtTime);
					holder.txtpower = (TextView) view
							.findViewById(R.id.txtpower);
					holder.txtMoney = (TextView) view
							.findViewById(R.id.txtMoney);
					holder.ispaid = (ImageView) view.findViewById(R.id.ispaid);
					holder.txtStationName = (TextView) view.findViewById(R.id.txtStationName);
					holder.bt_charge=(TextView) view.findViewById(R.id.bt_charge);
					holder.bt_evaluate=(TextView) view.findViewById(R.id.bt_evaluate);
					view.setTag(holder);
				}
				// Maps the position to its record using the same offsets as getItem.
				if (position <= nolist.size() && position > 0) {
					record = nolist.get(position - 1);
				} else {
					if (position > nolist.size() + 1) {
						record = islist.get(position - nolist.size() - 2);
					}
				}
				if (record != null) {
					// A missing order time is written back to the record as empty and shown empty.
					if (record.orderTime == null) {
						record.orderTime = "";
					}
					holder.txtDate.setText(record.orderTime);
					// A missing or empty isPaid is stored back as "NO", which counts as unpaid
					// below.
					if (record.isPaid == null || record.isPaid.equals("")) {
						record.isPaid = "NO";
					}
					// Only orders that need payment are checked for isPaid. Orders that need no
					// payment go to the evaluate branch below.
					if ("YES".equalsIgnoreCase(record.isNeedPay)) {
						if ("YES".equalsIgnoreCase(record.isPaid)) {
							holder.ispaid
									.setImageResource(R.drawable.icon_ispaid);
							Drawable drawable= context.getResources().getDrawable(R.drawable.selector_button_coment);
							// /这一步必须要做,否则不会显示.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holder.bt_evaluate.setCompoundDrawables(drawable,null,null,null);
							holder.bt_evaluate.setText("去评价");
							// The listener resolves the record again from the captured position,
							// because the shared record field will hold a different row later.
							holder.bt_evaluate.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {	
									PoleOrderInfo recordfordetail=null;
									if (position <= nolist.size() && position > 0) {
										recordfordetail=nolist.get(position-1);
									}else {
										if (position > nolist.size() + 1) {
											recordfordetail=islist.get(position-nolist.size()-2);
										}
									}
									Intent intent=new Intent(context,EvaluateActivity.class);
									intent.putExtra("record", recordfordetail);
									context.startActivity(intent);
								}
							});
						} else {
							holder.ispaid
									.setImageResource(R.drawable.icon_nopaid);
							Drawable drawable= context.getResources().getDrawable(R.drawable.selector_button_pay);
							// /这一步必须要做,否则不会显示.
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							holder.bt_evaluate.setCompoundDrawables(drawable,null,null,null);
							holder.bt_evaluate.setText("去支付");
							holder.bt_evaluate.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The payment screen receives the order's address and
									// serialNumber, plus a flag naming the source screen.
									Intent intent=new Intent(context,PaymentEnsureActivity.class);
									PoleOrderInfo reco=null;
									// Only positions in the first section resolve a record here.
									if (position <= nolist.size() && position > 0) {
										reco=nolist.get(position-1);
									}
									intent.putExtra("flag", "Mine_ChargeRecordDetailActivity");
									intent.putExtra("address", reco.address);
									intent.putExtra("serialNumber", reco.serialNumber);
									context.startActivity(intent);
								}
							});
						}
					}else{
						holder.ispaid.setImageResource(R.drawable.icon_ispaid);
						Drawable drawable= context.getResources().getDrawable(R.drawable.selector_button_coment);
						// /这一步必须要做,否则不会显示.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						holder.bt_evaluate.setCompoundDrawables(drawable,null,null,null);
						holder.bt_evaluate.setText("去评价");
						holder.bt_evaluate.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {	
								PoleOrderInfo recordfordetail=null;
								if (position <= nolist.size() && position > 0) {
									recordfordetail=nolist.get(position-1);
								}else {
									if (position > nolist.size() + 1) {
										recordfordetail=islist.get(position-nolist.size()-2);
									}
								}
								Intent intent=new Intent(context,EvaluateActivity.class);
								intent.putExtra("record", recordfordetail);
								context.startActivity(intent);
							}
						});
					}
					
					if (record.stationname != null) {
						holder.txtStationName.setText(record.stationname);
					}
					
					if (record.chargeTime != null) {
						// chargeTime is shown with a minutes suffix.
						holder.txtTime.setText(record.chargeTime+" 分钟");
					}	
					if (record.chargeQuantity != null) {
						// The stored quantity is divided by 100, so "1250" shows as 12.5. A
						// non-numeric value throws NumberFormatException.
						String kwh=new StringBuilder().append(Double.parseDouble(record.chargeQuantity)/100).toString();
						holder.txtpower.setText("充电量:"+kwh+" kwh");
					}
					// Amounts are strings in cents. Short ones are left-padded to three digits,
					// e.g. "5" → "005" and "12" → "0012" → "012".
					if (record.amount.length() < 3) {
						record.amount = "00" + record.amount;
						record.amount = record.amount.substring(record.amount.length() - 3);
					}
					// Inserts the decimal point before the last two digits: "005" → "0.05", "1234"
					// → "12.34".
					String amount = record.amount.substring(0, record.amount.length() - 2)
							+ "." + record.amount.substring(record.amount.length() - 2);
					holder.txtMoney.setText(amount + "元");
					holder.bt_charge.setText("导航至");
					holder.bt_charge.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Fresh lists on each click, so points from an earlier click are not
							// carried into this navigation.
							mStartPoints = new ArrayList<NaviLatLng>();
							mEndPoints = new ArrayList<NaviLatLng>();
							String tmpELon = "";
							String tmpELat = "";
							
							String address = "";
							
							// Position 0 never reaches here because it is a header row. Any
							// position past the first section reads islist with the two-row
							// offset.
							if (position <= nolist.size()) {
								address = nolist.get(position - 1).address;
							} else{
								address = islist.get(position - nolist.size() - 2).address;
							}
							
							if (address == null) {
								address = "";
							}
							
							// The first station matching the address supplies the destination
							// longitude and latitude.
							List<StationInfo> tmpstationList = DatabaseHelper
									.queryStationInfoByAddress(address);
							if (tmpstationList != null && tmpstationList.size() > 0) {
								StationInfo station = tmpstationList.get(0);
								if (station != null) {
									tmpELon = station.longitude;
									tmpELat = station.latitude;
								}
							}
						
							// The current location is read as strings; the empty default leaves
							// navigation disabled.
							String tmpSLat = (String)SharedPreferencesUtil.get(
									"SHARED_LATITUDE", "");
							String tmpSLon = (String)SharedPreferencesUtil.get(
									"SHARED_LONGITUDE", "");
							
							// Navigation starts only when all four coordinates are non-empty.
							// Otherwise the click does nothing.
							if (tmpELon != null && !tmpELon.equals("")
									&& tmpELat != null && !tmpELat.equals("")
									&& tmpSLon != null && !tmpSLon.equals("")
									&& tmpSLat != null && !tmpSLat.equals("")) {
								EndLon = Double.parseDouble(tmpELon);
								EndLat = Double.parseDouble(tmpELat);
								StartLon = Double.parseDouble(tmpSLon);
								StartLat = Double.parseDouble(tmpSLat);
								// NaviLatLng takes latitude first, then longitude.
								mNaviStart = new NaviLatLng(StartLat,StartLon);
						    	mNaviEnd = new NaviLatLng(EndLat, EndLon);
								if(mNaviStart==null||mNaviEnd==null){
									return;
								}
								mStartPoints.add(mNaviStart);
								mEndPoints.add(mNaviEnd);
								Intent intent=new Intent(context,GPSNaviActivity.class);
								Bundle bundle=new Bundle();
								// Start and end each go to the navigation screen as a serializable
								// one-point list.
								bundle.putSerializable("mStartPoints", mStartPoints);
								bundle.putSerializable("mEndPoints", mEndPoints);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
					});
				}
			}
		}
		return view;
	}

	/**
	 * 退出页面时释放导航点
	 */
	public void destory() {
		// Empties the point lists; a later navigation click creates new ones.
		mStartPoints.clear();
		mEndPoints.clear();
	}

	/**
	 * Caches a record row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView txtDate;
		public TextView txtTime;
		public TextView txtpower;
		public TextView txtMoney;
		public TextView txtStationName;
		public ImageView ispaid;
		public TextView bt_charge;
		public TextView bt_evaluate;

	}
}
