/*
 * Pages through pop-up cards for charging stations. Each card is a View built beforehand and
 * paired by index with the StationInfo list. instantiateItem looks up the card's child views and
 * sets empty charger counts to "0" inside the StationInfo. It then computes the distance from the
 * last saved location and wires four tap targets. Two of them open station details with different
 * SystemConfig.NavIndex values. A third opens search around SystemConfig.ClickMarker, and the
 * fourth starts GPS navigation from the saved location to the station. Pages are added to and
 * removed from the container by position, and each page's View is also its key.
 */
package com.sysavio.echarger.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.logic.system.SysHandler;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.SearchActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PopAdapter extends PagerAdapter {

    /**
     * The navigation handler replaces these point lists on every tap and sends them to
     * GPSNaviActivity as serializable extras.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    /**
     * The navigation handler writes these coordinates on each tap from the saved location and the
     * station.
     */
    private double EndLat = 0;
    private double EndLon;
    private double StartLat;

    private double StartLon;
    private NaviLatLng mNaviStart = null;
    private NaviLatLng mNaviEnd = null;
    private List<View> stationsView;
    private List<StationInfo> stations;
    private Context context;
    /**
     * The holder is shared and is refilled on every instantiateItem call.
     */
    private ViewHolder holder;

    /**
     * isFirst is never set to false in this class, so the view lookups run on every call and the
     * holder always refers to the page being created.
     */
    private boolean isFirst = true;

    public PopAdapter(List<View> stationsView, List<StationInfo> stations,
            Context context) {
        super();
        this.stationsView = stationsView;
        this.stations = stations;
        this.context = context;

    }

    @Override
    public int getCount() {
        // The page count follows stationsView, and stations is read at the same position, so it
        // must be at least as long.
        return stationsView != null ? stationsView.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        if (isFirst) {
            holder = new ViewHolder();
            holder.txtStationName = (TextView) stationsView.get(position)
                    .findViewById(R.id.txtStationName);

            holder.pop_right_detail = (LinearLayout) stationsView.get(position)
                    .findViewById(R.id.pop_right_detail);

            holder.txtStationAddress = (TextView) stationsView.get(position)
                    .findViewById(R.id.txtStationAddress);
            holder.txtDCChargerUnused = (TextView) stationsView.get(position)
                    .findViewById(R.id.tv_DCChargerUnused);

            holder.txtDCChargerTotal = (TextView) stationsView.get(position)
                    .findViewById(R.id.tv_DCChargerTotal);
            holder.txtACChargerUnused = (TextView) stationsView.get(position)
                    .findViewById(R.id.tv_ACChargerUnused);
            holder.txtACChargerTotal = (TextView) stationsView.get(position)
                    .findViewById(R.id.tv_ACChargerTotal);
            holder.txtStationDistance = (TextView) stationsView.get(position)
                    .findViewById(R.id.txtStationDistance);

            holder.pop_left_search = (LinearLayout) stationsView.get(position)
                    .findViewById(R.id.pop_left_search);
            holder.txt_nav = (ImageView) stationsView.get(position)
                    .findViewById(R.id.txt_nav);
            holder.pop_center_search = (LinearLayout) stationsView.get(position)
                    .findViewById(R.id.pop_center_search);

        }

        final StationInfo station = stations.get(position);
        // A null or empty count is saved back into the StationInfo as "0", so the counter shows
        // "空闲0" instead of "空闲".
        if (station.freeDCs == null||station.freeDCs.equals("")) {
            station.freeDCs = "0";
        }
        if (station.totalDCs == null||station.totalDCs.equals("")) {
            station.totalDCs = "0";
        }
        if (station.freeACs == null||station.freeACs.equals("")) {
            station.freeACs = "0";
        }
        if (station.totalACs == null||station.totalACs.equals("")) {
            station.totalACs = "0";
        }

        // The saved location is read as strings with "" as the default and passed with the
        // station's coordinates to getDistance. The string it returns is shown unchanged.
        String tmpSLon = (String) SharedPreferencesUtil.get(
                "SHARED_LONGITUDE", "");
        String tmpSLat = (String) SharedPreferencesUtil.get(
                "SHARED_LATITUDE", "");

        String tmpDistance = SysHandler.getInstance().getDistance(tmpSLon,
                tmpSLat, station.longitude, station.latitude);

        holder.txtStationName.setText(station.stationName);

        holder.txtStationAddress.setText(station.address);
        holder.txtDCChargerUnused.setText("空闲" + station.freeDCs);
        holder.txtDCChargerTotal.setText("总" + station.totalDCs);
        holder.txtACChargerUnused.setText("空闲" + station.freeACs);
        holder.txtACChargerTotal.setText("总" + station.totalACs);

        holder.txtStationDistance.setText(tmpDistance);
        // Both detail targets pass the stationCode and set the static NavIndex before starting the
        // activity. They differ only in that value: 0 here, 2 for the left target.
        holder.pop_right_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SystemConfig.NavIndex = 0;
                Intent intent = new Intent();
                intent.putExtra("stationCode", station.stationCode);
                intent.setClass(context, StationDetailActivity.class);
                context.startActivity(intent);
            }
        });

        holder.pop_left_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SystemConfig.NavIndex = 2;
                Intent intent = new Intent();
                intent.putExtra("stationCode", station.stationCode);
                intent.setClass(context, StationDetailActivity.class);
                context.startActivity(intent);
            }
        });

        // The marker position is read from SystemConfig.ClickMarker at tap time, not from this
        // page's station. Each coordinate becomes a string through concatenation, so 31.2 travels
        // as "31.2".
        holder.pop_center_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("latitude",
                        SystemConfig.ClickMarker.getPosition().latitude + "");
                intent.putExtra("longitude",
                        SystemConfig.ClickMarker.getPosition().longitude + "");
                context.startActivity(intent);
            }
        });

        holder.txt_nav.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View arg0) {
                // New lists are made on each tap so points from an earlier tap are not sent along.
                mStartPoints = new ArrayList<NaviLatLng>();
                mEndPoints = new ArrayList<NaviLatLng>();
                String tmpSLon = (String) SharedPreferencesUtil.get(
                        "SHARED_LONGITUDE", "");
                String tmpSLat = (String) SharedPreferencesUtil.get(
                        "SHARED_LATITUDE", "");

                // Without a saved location the tap does nothing.
                if (tmpSLon.equals("") || tmpSLon == null || tmpSLat.equals("")
                        || tmpSLat == null) {
                    return;
                } else {
                    StartLon = Double
                            .parseDouble(tmpSLon);
                    StartLat = Double
                            .parseDouble(tmpSLat);
                    EndLon = Double.parseDouble(station.longitude);
                    EndLat = Double.parseDouble(station.latitude);
                    // NaviLatLng takes latitude first, so the parsed pairs go in as (lat, lon).
                    mNaviStart = new NaviLatLng(StartLat, StartLon);
                    mNaviEnd = new NaviLatLng(EndLat, EndLon);

                    if (mNaviStart != null && mNaviEnd != null) {
                        mStartPoints.add(mNaviStart);
                        mEndPoints.add(mNaviEnd);
                        Intent intent = new Intent(context,
                                GPSNaviActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mStartPoints", mStartPoints);
                        bundle.putSerializable("mEndPoints", mEndPoints);
                        // The drive mode comes from the static SystemConfig.DriveModel at the
                        // moment of the tap.
                        bundle.putInt("driveModel", SystemConfig.DriveModel);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Each station's card is one View object, and a View can sit in only one parent at a time.
        // destroyItem removes the same object by its index.
        container.addView(stationsView.get(position));
        return stationsView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (stationsView != null) {
            // The view is looked up by position instead of using the object passed in; both are
            // the same View, since instantiateItem returned stationsView.get(position).
            container.removeView(stationsView.get(position));
        }
    }

    private class ViewHolder {

        public TextView txtStationName;
        public TextView txtStationAddress;
        public TextView txtDCChargerUnused;
        public TextView txtDCChargerTotal;
        public TextView txtACChargerUnused;
        public TextView txtACChargerTotal;
        public TextView txtStationDistance;

        public LinearLayout pop_right_detail;
        public LinearLayout pop_left_search;
        public ImageView txt_nav;
        public LinearLayout pop_center_search;

    }
}
