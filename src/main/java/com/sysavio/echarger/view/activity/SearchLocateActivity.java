/*
 * Shows one charging point on an AMap map. The latitude and longitude passed in the starting
 * Intent centre the camera and get a draggable marker, and the map's own my-location layer is
 * switched on. The activity also serves as a location source: activate starts AMap network fixes
 * and forwards them to the listener it is handed, and deactivate, which onPause calls, stops them
 * again. MapView lifecycle calls are forwarded from the matching activity callbacks, as the map
 * view needs.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sysavio.echarger.R;
import com.sysavio.echarger.logic.SystemConfig;

/**
 * Function:充电桩周边定位
 */
public class SearchLocateActivity extends Activity implements
        AMap.OnMapClickListener, LocationSource, AMapLocationListener {

    /**
     * Target position from the Intent extras, set in onCreate before setUpMap reads it; it is (0,
     * 0) when an extra is absent.
     */
    private LatLng point = null;

    private MapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_locate);
        InitHeader("周边定位");
        mapView = (MapView) findViewById(R.id.locmap);
        // The MapView must receive onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        point = new LatLng(intent.getDoubleExtra("lat", 0.0),
                intent.getDoubleExtra("lon", 0.0));
        // aMap is null on a fresh instance, so the map is fetched and configured once per
        // creation.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /** 设置头部文字 */
    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchLocateActivity.this.finish();
            }
        });

        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        textView_title.setText(title);
    }

    /**
     * Applies the update at once with moveCamera, without animation.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.moveCamera(update);
    }

    /**
     * 设置amap属性
     */
    private void setUpMap() {

        // Zoom 14 with tilt and bearing 0 puts the target point at the centre, seen straight down
        // with north up.
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(point,
                        14, 0f, 0f)), null);
        BitmapDescriptor icon = SystemConfig.noservice_default;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point).perspective(true).draggable(true)
                .icon(icon);
        aMap.addMarker(markerOptions);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location updates here keeps a paused screen from requesting fixes; onResume
        // does not restart them.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onMapClick(LatLng latlng) {
    }

    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Required by the listener interfaces; fixes are handled by the AMapLocation overload below.
     */
    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Set in activate and cleared in deactivate; while it is null, onLocationChanged drops
     * incoming fixes.
     */
    private LocationSource.OnLocationChangedListener listener;
    private LocationManagerProxy locationManagerProxy;

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (listener != null && location != null) {
            listener.onLocationChanged(location);
            // The location marker is turned to the camera's current bearing, so it stays aligned
            // with the map view.
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);
        }
    }

    @Override
    public void activate(
            LocationSource.OnLocationChangedListener onLocationChangedListener) {
        listener = onLocationChangedListener;
        // Only one proxy is created, so a repeated activate only swaps the listener; fixes are
        // requested at most every 5000 ms or after 10 m of movement.
        if (locationManagerProxy == null) {
            locationManagerProxy = LocationManagerProxy.getInstance(this);
            locationManagerProxy.requestLocationUpdates(
                    LocationProviderProxy.AMapNetwork, 5000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        listener = null;
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destory();
        }
        // Reset so that the next activate creates and registers a fresh proxy.
        locationManagerProxy = null;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // onMarkerClick ignores its argument, so null is accepted; the call only returns true.
        if (hasFocus) {
            onMarkerClick(null);

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Other keys go to the default dispatch; an exception during dispatch is printed, not
        // thrown, and false is returned in every case, whatever super reported.
        try {

            // 按下返回键时直接关闭页面
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                this.finish();
            } else {
                super.dispatchKeyEvent(event);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
