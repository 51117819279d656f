/*
 * Shows a station's charging connectors as list rows, each with its code, name, power, price text,
 * scan support, AC/DC type and an enabled icon. getView reuses rows through a ViewHolder and
 * writes a field only when its source value is present. notifyDataSetChanged is overridden so it
 * also sorts the shared list by the number in each pole name. The constructor does not sort, so
 * rows keep input order until that method is first called.
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ConnectorInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 充电桩列表的Adapter
 */
public class PoleListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ConnectorInfo> list;

    public PoleListAdapter(List<ConnectorInfo> list, Context context) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getView indexes the list directly and so is not reached
        // for it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This returns the position as an Integer, not the ConnectorInfo, so a caller that needs
        // the connector must read the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_pole, null);
            holder.txtpoleCode = (TextView) view.findViewById(R.id.txtPoleCode);
            holder.txtpoleName = (TextView) view.findViewById(R.id.txtPoleName);
            holder.txtPolePrice = (TextView) view.findViewById(R.id.txtPrice);
            holder.txtPolePower = (TextView) view.findViewById(R.id.txtPower);
            holder.txtpoleType = (TextView) view.findViewById(R.id.txtType);
            holder.imgState = (ImageView) view.findViewById(R.id.imgState);
            holder.txtQRcode = (TextView) view.findViewById(R.id.txtQRcode);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        ConnectorInfo info = list.get(position);
        // A null entry leaves the row untouched; a recycled row then keeps its previous contents.
        if (info != null) {
            // Each field is set only when its value is non-null, so a missing value leaves
            // whatever the recycled row showed before.
            if (info.polesCode != null)
                holder.txtpoleCode.setText(info.polesCode);
            if (info.polesName != null)
                holder.txtpoleName.setText(info.polesName);
            // The power string gets "kW" appended, so "60" is shown as "60kW".
            if (info.power != null)
                holder.txtPolePower.setText(info.power + "kW");
            if (info.priceRemark != null)
                holder.txtPolePrice.setText(info.priceRemark);

            // Matching ignores case. Any value other than yes or no leaves the scan text and its
            // colour as they were.
            if (info.isQRCode != null) {
                if ("YES".equalsIgnoreCase(info.isQRCode)) {
                    holder.txtQRcode.setText("支持扫码充电");
                    /* 绿色 */
                    holder.txtQRcode.setTextColor(Color.rgb(93, 176, 85));
                }
            }

            if (info.isQRCode != null) {
                if ("NO".equalsIgnoreCase(info.isQRCode)) {
                    holder.txtQRcode.setText("不支持扫码充电");
                    /* 红色 */
                    holder.txtQRcode.setTextColor(Color.RED);
                }
            }

            // TextUtils.equals is null-safe and case-sensitive, so "yes" in lower case matches
            // none of these. Both flags "NO", or any other pair, leaves the type text unchanged.
            if (TextUtils.equals(info.isAC, "YES") && TextUtils.equals(info.isDC, "YES")) {
                holder.txtpoleType.setText("直流&交流");
            }
            if (TextUtils.equals(info.isAC, "YES") && TextUtils.equals(info.isDC, "NO")) {
                holder.txtpoleType.setText("交流");
            }
            if (TextUtils.equals(info.isAC, "NO") && TextUtils.equals(info.isDC, "YES")) {
                holder.txtpoleType.setText("直流");
            }

            // Only an exact "YES" shows the enabled icon; anything else, null included, shows the
            // disabled one.
            if (TextUtils.equals(info.enabled, "YES")) {
                holder.imgState.setImageResource(R.drawable.icon_enable);
            } else {
                holder.imgState.setImageResource(R.drawable.icon_unenable);
            }

        }

        return view;
    }

    private class ViewHolder {

        public TextView txtpoleCode;
        public TextView txtpoleName;
        public TextView txtPolePower;
        public TextView txtPolePrice;
        public TextView txtpoleType;
        public TextView txtQRcode;
        public ImageView imgState;

    }

    @Override
    public void notifyDataSetChanged() {

        // The list is sorted after the observers are notified, so rows show the new order when
        // they are next bound.
        super.notifyDataSetChanged();
        Collections.sort(list, new Comparator<ConnectorInfo>() {
            @Override
            public int compare(ConnectorInfo lhs, ConnectorInfo rhs) {
                // -1 is returned whenever the names cannot be compared as numbers.
                int result = -1;

                try {
                    String lhsName = lhs.polesName;
                    String rhsName = rhs.polesName;
                    // "#" is stripped only when it is not the first character. "3#" becomes "3",
                    // but "#3" keeps its "#", fails to parse and yields -1.
                    if (lhsName.indexOf("#") > 0) {
                        lhsName = lhsName.replace("#", "");
                    }
                    if (rhsName.indexOf("#") > 0) {
                        rhsName = rhsName.replace("#", "");
                    }
                    int lhsNumber = Integer.parseInt(lhsName);
                    int rhsNumber = Integer.parseInt(rhsName);

                    // Example: "3#" against "10#" gives 3 - 10 = -7, so pole 3 sorts before pole
                    // 10. Plain string order would put "10#" first. When either name fails to
                    // parse or is missing, the result stays -1.
                    result = lhsNumber - rhsNumber;

                } catch (NumberFormatException | NullPointerException e) {
                    // A parse failure or a null name is caught here, so sorting goes on with the
                    // default result.
                    e.printStackTrace();
                }
                return result;

            }
        });

    }
}
