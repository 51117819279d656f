/*
 * Shows one charging station's details, fetched from the service by the code passed in the
 * launching intent, in a three-page pager of details, photos and comments whose pages stay in step
 * with a row of radio-button tabs. onCreate starts the detail fetch and the favorites lookup as
 * background tasks. Their onPostExecute callbacks fill the detail page, set the destination
 * coordinates used by the navigate button, and set the star icon. The star adds or removes a
 * favorite, choosing by the shared isColloction flag. Photos are probed on the server whenever
 * their tab is chosen, and comments are reloaded from the local database in every onResume.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationEvaluation;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.logic.system.SysHandler;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.StationFavoriteRequest;
import com.sysavio.echarger.service.request.StationsRequest;
import com.sysavio.echarger.service.response.FavoritesReponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.adapter.EvaluationAdapter;
import com.sysavio.echarger.view.adapter.GVStationImgAdapter;
import com.sysavio.echarger.view.adapter.PerimeterViewPagerAdapter;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 充电站详情界面
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StationDetailActivity extends Activity {

    /**
     * Static, so one favorite flag is shared by every instance of this activity and keeps its
     * value after a screen closes. isCollect, collocatStation and removeColloction set it, and the
     * star's click handler reads it to choose between adding and removing.
     */
    private static boolean isColloction = false;

    private RadioGroup radioTab;
    private RadioButton rbtnTab1, rbtnTab2, rbtnTab3;
    private ViewPager viewPager;
    private List<View> listPager;
    /**
     * Their order in listPager (details, images, comments) fixes pager indexes 0, 1 and 2, which
     * both the tab listener and the page listener rely on.
     */
    private View pagerDetial, pagerComment, pagerStationImg;

    private TextView txtStationName, txtAddress, txtReservable, txtCompany, txtOpenState;
    private TextView txtTotalAC, txtFreeAC, txtTotalDC, txtFreeDC, txtPhoneNum, tv_carType;
    private TextView txtBMWAmount, txtDCCount, txtACCount;
    private TextView txtPrice, txtOfficeHours, txtScann, txtDistance;
    private LinearLayout layCall, layACitem, layDCitem, layBWMitem;
    private Button btnComment;
    private ImageView imgCollect, txtNav;
    private ListView lvComment;
    private GridView gvImage;
    private TextView txtNull, txtWithoutimg;

    /**
     * Owned by adapter_lvComment, which wraps this same list. getStationComment replaces its
     * contents in place and then notifies the adapter, so the reference must stay the same object.
     */
    private List<StationEvaluation> commentList = new ArrayList<StationEvaluation>();
    private EvaluationAdapter adapter_lvComment = null;
    protected Dialog progressDialog = null;
    /**
     * phoneNum stays null until a detail response carries a phone number, and the call row checks
     * for that.
     */
    private String stationCode, phoneNum;
    /**
     * Filled from shared preferences in updateGetStationDetial as the device location strings, and
     * used only to compute the station distance.
     */
    private String lon = "", lat = "";
    private String stationName;
    private double StartLon;// 起点经度
    private double StartLat;// 起点纬度
    /**
     * EndLon and EndLat stay 0 until the detail response is parsed, so a navigate tap before then
     * builds an end point of 0, 0.
     */
    private double EndLon;// 终点经度
    private double EndLat = 0;// 终点纬度

    private NaviLatLng mNaviStart = null; // GPS定位点
    private NaviLatLng mNaviEnd = null; // 终点
    // 起点、终点坐标集合
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    /**
     * Each navigate tap appends one point to each list and then sends both whole lists in the
     * bundle.
     */
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    /**
     * 站点图片地址
     */
    private ArrayList<String> listImageDemo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_station_del);

        // Must follow setContentView, because InitHeader looks up the header views in the content
        // layout; it also wires the favorite star.
        InitHeader("充电站详情"); // 设置标题头

        // getStringExtra gives null when the extra is absent, and that null is then sent in every
        // request below.
        stationCode = getIntent().getStringExtra("stationCode");
        // Must run before the tasks below start, because their onPostExecute callbacks write into
        // the views bound here.
        initView();

        StationsRequest req = new StationsRequest();
        req.stationCode = this.stationCode;

        getSationDetail(req);

        CurrentUserRequest request = new CurrentUserRequest();
        // Sent with no fields set; the favorites returned are compared against stationCode to
        // decide the star state.
        isCollect(request);

        // A NavIndex of 2 opens on the comments page. The page change checks the third radio
        // button, and that button's listener loads the comments.
        if (SystemConfig.NavIndex == 2) {
            viewPager.setCurrentItem(2);
        }
    }


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        radioTab = (RadioGroup) findViewById(R.id.rgTab);
        rbtnTab1 = (RadioButton) findViewById(R.id.radioDelTab);
        rbtnTab2 = (RadioButton) findViewById(R.id.radioStationImg);
        rbtnTab3 = (RadioButton) findViewById(R.id.radioCommentTab);
        viewPager = (ViewPager) findViewById(R.id.vpStation);
        txtStationName = (TextView) findViewById(R.id.txtStationName);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtNav = (ImageView) findViewById(R.id.txtNav);
        txtReservable = (TextView) findViewById(R.id.txtReservable);
        txtCompany = (TextView) findViewById(R.id.txtCompany);
        txtOpenState = (TextView) findViewById(R.id.txtOpenState);
        txtDistance = (TextView) findViewById(R.id.txtDistance);
        txtACCount = (TextView) findViewById(R.id.txtACCount);
        txtDCCount = (TextView) findViewById(R.id.txtDCCount);

        txtOfficeHours = (TextView) findViewById(R.id.txtOpenTime);

        LayoutInflater inflater = getLayoutInflater();
        listPager = new ArrayList<View>();

        // Inflated with no parent, so the pager adapter is the one that attaches them.
        pagerDetial = inflater.inflate(R.layout.pager_station_detial, null);
        pagerComment = inflater.inflate(R.layout.pager_station_comment, null);
        pagerStationImg = inflater.inflate(R.layout.pager_station_img, null);

        // Insertion order defines the page indexes: 0 details, 1 images, 2 comments, matching the
        // cases in both listeners below.
        listPager.add(pagerDetial);
        listPager.add(pagerStationImg);
        listPager.add(pagerComment);

        // pagerDetial
        txtPhoneNum = (TextView) pagerDetial.findViewById(R.id.txtPhoneNum);
        txtTotalDC = (TextView) pagerDetial.findViewById(R.id.txtTotalDC);
        txtTotalAC = (TextView) pagerDetial.findViewById(R.id.txtTotalAC);
        txtFreeDC = (TextView) pagerDetial.findViewById(R.id.txtFreeDC);
        txtFreeAC = (TextView) pagerDetial.findViewById(R.id.txtFreeAC);
        txtBMWAmount = (TextView) pagerDetial.findViewById(R.id.txtBMWAmount);
        txtPrice = (TextView) pagerDetial.findViewById(R.id.txtPrice);
        layCall = (LinearLayout) pagerDetial.findViewById(R.id.layCall);
        layACitem = (LinearLayout) pagerDetial.findViewById(R.id.layACitem);
        layDCitem = (LinearLayout) pagerDetial.findViewById(R.id.layDCitem);
        layBWMitem = (LinearLayout) pagerDetial.findViewById(R.id.layBWMitem);
        tv_carType = (TextView) pagerDetial.findViewById(R.id.txtCarType);
        txtScann = (TextView) pagerDetial.findViewById(R.id.txtScann);
        // pagerComment
        txtNull = (TextView) pagerComment.findViewById(R.id.txtNull);
        btnComment = (Button) pagerComment.findViewById(R.id.btnComment);
        lvComment = (ListView) pagerComment.findViewById(R.id.lvComment);
        // pagerstationImg
        gvImage = (GridView) pagerStationImg.findViewById(R.id.gvImage);
        txtWithoutimg = (TextView) pagerStationImg.findViewById(R.id.txtWithoutimg);

        PerimeterViewPagerAdapter adapter = new PerimeterViewPagerAdapter(
                listPager);
        viewPager.setAdapter(adapter);

        // The adapter holds commentList itself, so in-place changes to that list show up after
        // notifyDataSetChanged.
        adapter_lvComment = new EvaluationAdapter(commentList, this, 0x1112);
        lvComment.setAdapter(adapter_lvComment);

        // Checking a tab moves the pager. The image and comment tabs also start a fresh background
        // load each time they are checked.
        radioTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkid) {
                switch (checkid) {
                    case R.id.radioDelTab:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radioStationImg:
                        // Runs on every check of the images tab, and each run sends up to nine
                        // network requests.
                        initImageDemo();
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.radioCommentTab:
                        getStationComment();
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

        // Mirrors the tab listener. Swiping to a page checks its radio button, which re-enters
        // onCheckedChanged, so a swipe triggers the same loads as a tap on the tab.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 0:
                        rbtnTab1.setChecked(true);
                        break;
                    case 1:
                        rbtnTab2.setChecked(true);
                        break;
                    case 2:
                        rbtnTab3.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        layCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Non-null only after the detail response supplied a number; until then only a
                // toast is shown.
                if (phoneNum != null) {
                    AlertDialog dialog = new AlertDialog(StationDetailActivity.this);
                    dialog.builder().setTitle("是否呼叫电话？").setMsg(phoneNum)
                            .setPositiveButton("呼叫", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse("tel:" + phoneNum);
                                    // ACTION_CALL places the call without opening the dialer,
                                    // which needs the CALL_PHONE permission; the dialog above is
                                    // the only confirmation step.
                                    Intent it = new Intent(Intent.ACTION_CALL, uri);
                                    startActivity(it);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

                } else {
                    ToastUtil.show(StationDetailActivity.this, "该充电站没有预留手机号码");
                }

            }
        });

        // The AC and DC rows open the same pole list screen and differ only in the poleType extra,
        // "AC" or "DC".
        layACitem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StationDetailActivity.this, PoleListActivity.class);
                intent.putExtra("stationCode", stationCode);
                intent.putExtra("poleType", "AC");

                startActivity(intent);
            }
        });

        layDCitem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StationDetailActivity.this, PoleListActivity.class);
                intent.putExtra("stationCode", stationCode);
                intent.putExtra("poleType", "DC");

                startActivity(intent);
            }
        });

        btnComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a placeholder order record so EvaluateActivity can rate the station
                // without a charging session. The two time fields hold a "not yet charged" text,
                // and stationName is still null if details have not arrived.
                PoleOrderInfo info = new PoleOrderInfo();
                info.stationname = stationName;
                info.stationid = stationCode;
                info.orderTime = "还未充电";
                info.chargeTime = "还未充电";

                Intent intent = new Intent(StationDetailActivity.this, EvaluateActivity.class);
                intent.putExtra("record", info);
                startActivity(intent);
            }
        });
        // 一键导航
        txtNav = (ImageView) findViewById(R.id.txtNav);
        txtNav.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The start point comes from the location strings stored in preferences, with ""
                // as the default when none is stored.
                String tmpSLon = (String) SharedPreferencesUtil.get(
                        "SHARED_LONGITUDE", "");
                String tmpSLat = (String) SharedPreferencesUtil.get(
                        "SHARED_LATITUDE", "");

                // Both stored coordinates must be non-empty; otherwise the tap does nothing.
                if (!tmpSLon.equals("") && tmpSLon != null) {
                    if (!tmpSLat.equals("") && tmpSLat != null) {
                        // On a parse failure the exception is only printed, StartLon and StartLat
                        // keep their earlier values (0 at first), and navigation still starts.
                        try {
                            StartLon = Double.parseDouble(tmpSLon);
                            StartLat = Double.parseDouble(tmpSLat);


                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        mNaviStart = new NaviLatLng(StartLat, StartLon);
                        mNaviEnd = new NaviLatLng(EndLat, EndLon);

                        if (mNaviStart != null && mNaviEnd != null) {
                            mStartPoints.add(mNaviStart);
                            mEndPoints.add(mNaviEnd);
                            // Both points travel as Serializable ArrayLists under the keys
                            // "mStartPoints" and "mEndPoints" in the extras bundle.
                            Intent intent = new Intent(StationDetailActivity.this,
                                    GPSNaviActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("mStartPoints", mStartPoints);
                            bundle.putSerializable("mEndPoints", mEndPoints);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /* 列出站点图片目录下的图片文件路径 */
    @SuppressWarnings("unused")
    private ArrayList<String> getImagePathFromSD() {
        ArrayList<String> imagePathList = new ArrayList<String>();
        String filePath = "http://images.example/gallery/stations/500X400/" + stationCode + "/";
        File fileAll = new File(filePath);
        File[] files = fileAll.listFiles();

        if (files == null || (files != null && files.length < 0)) {
            imagePathList = null;
            return imagePathList;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (checkIsImageFile(file.getPath())) {
                imagePathList.add(file.getPath());
            }
        }
        return imagePathList;
    }

    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile;
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png")
                || FileEnd.equals("gif") || FileEnd.equals("jpeg")
                || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }


    /**
     * Probes the fixed names 1.jpg through 9.jpg under the station's folder, one request each off
     * the main thread, and rebuilds the list on every call. If none answer, the grid adapter and
     * the "no image" text are left as they were.
     */
    @SuppressLint("NewApi")
    private void initImageDemo() {
        // Run on the thread pool, so this task runs alongside this screen's other tasks instead of
        // queuing behind them.
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                // Built on the worker thread and handed to listImageDemo only in onPostExecute, on
                // the main thread. For example, if only 1.jpg and 3.jpg exist, the result holds
                // those two URLs.
                ArrayList<String> found = new ArrayList<String>();
                // 储存图片路径到list集合
                for (int i = 1; i < 10; i++) {
                    // 从服务器获取图片
                    String url = SystemConfig.IMAGE_URL_PREFIX + "stations/500X400/"
                            + stationCode + "/" + i + ".jpg";
                    //查看服务器中是否存在图片
                    if (CheckImg(url)) {
                        found.add(url);
                    }
                }
                return found;
            }

            @Override
            protected void onPostExecute(ArrayList<String> found) {
                // Replaced on every call, so the grid shows only the latest probe's results.
                listImageDemo = found;
                // 有图片时显示图片列表
                if (listImageDemo.size() > 0) {
                    GVStationImgAdapter gvAdapter = new GVStationImgAdapter(StationDetailActivity.this,
                            listImageDemo);
                    gvImage.setAdapter(gvAdapter);
                    txtWithoutimg.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Reports that an image exists when the response's Content-Length header parses to a positive
     * number. A header of "52311" gives true, while a missing header or "0" gives false. A
     * non-numeric header makes parseLong throw out of this method. The request runs on the calling
     * thread, so callers must be off the main thread.
     */
    public boolean CheckImg(String filePath) {
        URL url = null;
        try {
            url = new URL(filePath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection urlcon = null;
        try {
            urlcon = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reading a header makes the connection send its request and wait for the response, so
        // this is the blocking network step.
        String contentLength = urlcon.getHeaderField("Content-Length");
        if (contentLength == null) {
            return false;
        }
        Long TotalSize = Long.parseLong(contentLength);
        if (TotalSize > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets up the shared header: the back image finishes the activity, the title is set, and the
     * right image becomes the favorite star.
     */
    private void InitHeader(String title) {
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StationDetailActivity.this.finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.textView_title);
        txtTitle.setText(title);

        imgCollect = (ImageView) findViewById(R.id.imageView_right);
        // Starts unchecked and is switched to checked by isCollect or collocatStation once the
        // server confirms.
        imgCollect.setImageResource(R.drawable.star_unchecked);
        imgCollect.setVisibility(View.VISIBLE);

        imgCollect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                final StationFavoriteRequest req = new StationFavoriteRequest();
                req.stationCode = stationCode;

                // The flag changes only after a server reply. Before isCollect returns, it still
                // holds whatever value the last screen of this class left, and that value picks
                // the request.
                if (isColloction) {
                    removeColloction(req);
                } else if (!isColloction) {
                    collocatStation(req);
                }
            }
        });
    }

    /**
     * 查询充电站收藏，如果已收藏改变收藏的颜色
     */
    @SuppressLint("NewApi")
    private void isCollect(final CurrentUserRequest req) {

        // Fetches the user's favorites in the background, then sets the flag and the star from
        // whether this station's code is among them.
        AsyncTask<Void, Void, FavoritesReponse> task = new AsyncTask<Void, Void, FavoritesReponse>() {
            private FavoritesReponse rtnValues;

            @Override
            protected FavoritesReponse doInBackground(Void... params) {
                rtnValues = DelegateFactory.getSvrInstance()
                        .getChargerFavorites(req);
                return rtnValues;
            }

            @Override
            protected void onPostExecute(FavoritesReponse result) {
                if (result == null) {
                    ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
                } else {
                    String code = result.responsecode;
                    // A null response code changes nothing and shows nothing, and neither does a
                    // null station list below.
                    if (code != null) {
                        if (ResponseCodeType.Normal.getCode().equals(code)) {
                            List<StationInfo> stations = result.stations;
                            if (stations != null) {
                                // Collects the stationCode of every favorite; contains then
                                // compares with equals. For example, favorites "A" and "B" with
                                // stationCode "B" give a checked star.
                                Iterator<StationInfo> iter = stations.iterator();
                                List<String> stationCodes = new ArrayList<String>();
                                if (iter != null) {
                                    while (iter.hasNext()) {
                                        stationCodes.add(iter.next().stationCode);
                                    }
                                    if (stationCodes.contains(stationCode)) {
                                        isColloction = true;
                                        imgCollect.setImageResource(R.drawable.star_checked);
                                    } else {
                                        isColloction = false;
                                        imgCollect.setImageResource(R.drawable.star_unchecked);
                                    }
                                }
                            }
                        } else {
                            // Any code other than Normal shows that code's description and leaves
                            // the flag and star unchanged.
                            ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(code));
                        }
                    }
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 收藏指定的充电站，收藏成功后改变收藏的颜色
     */
    @SuppressLint("NewApi")
    private void collocatStation(final StationFavoriteRequest req) {
        // Adds the favorite in the background. Only a Normal code sets the flag and checks the
        // star, another code shows its description, and a null code is ignored.
        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
            private Response rtnValues;

            @Override
            protected Response doInBackground(Void... params) {
                rtnValues = DelegateFactory.getSvrInstance().addChargerFavorite(
                        req);
                return rtnValues;
            }

            @Override
            protected void onPostExecute(Response result) {
                if (result != null) {
                    String code = result.responsecode;
                    if (code != null) {
                        if (ResponseCodeType.Normal.getCode().equals(code)) {
                            isColloction = true;
                            ToastUtil.show(StationDetailActivity.this, "收藏成功");
                            imgCollect.setImageResource(R.drawable.star_checked);
                        } else {
                            ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(code));
                        }
                    }
                } else {
                    ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * 删除指定的充电站收藏，如果已经取消收藏，改变收藏的颜色
     */
    @SuppressLint("NewApi")
    private void removeColloction(final StationFavoriteRequest req) {
        // The reverse of collocatStation: only a Normal code clears the flag and unchecks the
        // star.
        AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
            private Response rtnValues;

            @Override
            protected Response doInBackground(Void... params) {
                rtnValues = DelegateFactory.getSvrInstance()
                        .removeChargerFavorite(req);
                return rtnValues;
            }

            @Override
            protected void onPostExecute(Response result) {
                if (result != null) {
                    String code = result.responsecode;
                    if (code != null) {
                        if (ResponseCodeType.Normal.getCode().equals(code)) {
                            isColloction = false;
                            ToastUtil.show(StationDetailActivity.this, "收藏已取消");
                            imgCollect.setImageResource(R.drawable.star_unchecked);
                        } else {
                            ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(code));
                        }
                    }
                } else {
                    ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    @SuppressLint("NewApi")
    private void getSationDetail(final StationsRequest req) {
        // Requests the station details in the background and passes the response, possibly null,
        // to updateGetStationDetial on the main thread.
        AsyncTask<Void, Void, StationResponse> task = new AsyncTask<Void, Void, StationResponse>() {
            private StationResponse rtnValue;

            @Override
            protected void onPreExecute() {
                // Kept in a field so onPostExecute and onDestroy can both dismiss it.
                progressDialog = new Dialog(StationDetailActivity.this,
                        R.style.lorsalio_loading_dialog);
                progressDialog
                        .setContentView(R.layout.lorsalio_loading_dialog);
                progressDialog.setCancelable(true);// false时无法通过“back”键取消
            }

            @Override
            protected StationResponse doInBackground(Void... params) {
                rtnValue = DelegateFactory.getSvrInstance()
                        .getStationDetail(req);

                return rtnValue;
            }

            @Override
            protected void onPostExecute(StationResponse result) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Runs only after the dialog is dismissed; a null result is handled inside as a
                // server error.
                updateGetStationDetial(result);

            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @SuppressLint("NewApi")
    private void updateGetStationDetial(final StationResponse data) {
        // Renders only the first station of a successful response. Each label is written only when
        // its field is non-null, so a missing field leaves the layout's default text.
        if (data == null) {
            ToastUtil.show(StationDetailActivity.this, "服务器响应异常");
        } else {
            String code = data.responsecode;
            if (ResponseCodeType.Normal.getCode().equals(code)) {
                List<StationInfo> list = data.stations;
                if (list != null && !list.isEmpty()) {
                    StationInfo info = list.get(0);

                    // 同步更新该充电站的系统距离信息
                    lon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
                    lat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");

                    // Missing coordinates become "" so getDistance and the parsing below always
                    // receive non-null strings.
                    if (info.latitude == null) {
                        info.latitude = "";
                    }
                    if (info.longitude == null) {
                        info.longitude = "";
                    }

                    // getDistance returns a string in which "-1" and "-2" are treated below as
                    // values not to display.
                    info.distance = SysHandler.getInstance().getDistance(lon, lat, info.longitude, info.latitude);

                    if (info != null) {
                        if (info.stationName != null) {
                            if (info.stationCode != null) {
                                stationName = info.stationName;
                                SpannableString spanName = new SpannableString(info.stationName);
                                // Appended rather than set, so the name is added to any text the
                                // view already holds. It is written, and the stationName field
                                // filled, only when both the name and the code are present.
                                txtStationName.append(spanName);
                            }
                        }
                        // A valid distance is appended to the name after a tab, so a distance of
                        // "3.5" shows as the name, a tab, then the distance label and 3.5 in one
                        // color. A null, "-1" or "-2" distance hides txtDistance instead.
                        if (info.distance != null && !info.distance.equals("-1") && !info.distance.equals("-2"))
                        {
                            SpannableString spanDistance = new SpannableString("距离:" + info.distance);
                            // The span covers the whole label, prefix included, and is opaque,
                            // with red, green and blue at 87, 113 and 163.
                            spanDistance.setSpan(new ForegroundColorSpan(Color.argb(255, 87, 113,
                                            163)), 0, spanDistance.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            txtStationName.append("\t");
                            txtStationName.append(spanDistance);
                        } else {
                            txtDistance.setVisibility(View.GONE);
                        }

                        if (info.address != null) {
                            txtAddress.setText(info.address);
                        }
                        if (info.totalACs != null) {
                            txtTotalAC.setText(info.totalACs);
                        }
                        if (info.freeACs != null) {
                            txtFreeAC.setText(info.freeACs);
                            // Free counts also fill the summary counters in the header area,
                            // besides the detail page.
                            txtACCount.setText(info.freeACs);
                        }
                        if (info.totalDCs != null) {
                            txtTotalDC.setText(info.totalDCs);
                        }
                        if (info.freeDCs != null) {
                            txtFreeDC.setText(info.freeDCs);
                            txtDCCount.setText(info.freeDCs);
                        }
                        if (info.phoneNumber != null) {
                            // Storing phoneNum here is what enables the call row's dialog.
                            phoneNum = info.phoneNumber;
                            txtPhoneNum.setText("联系电话：" + info.phoneNumber);
                        }
                        // A missing or "0" total hides that whole row.
                        if (info.totalbmw != null && !info.totalbmw.equals("0")) {
                            txtBMWAmount.setText(info.totalbmw);
                        } else {
                            layBWMitem.setVisibility(View.GONE);
                        }
                        if (info.price != null) {
                            txtPrice.setText(info.price);
                        }
                        if (info.support != null) {
                            tv_carType.setText("支持车型：" + info.support);
                        }
                        if (info.openingHours != null) {
                            txtOfficeHours.setText(info.openingHours);
                        }
                        if (info.reservable != null) {
                            // Any non-null value other than "YES" shows the not-reservable text.
                            if (info.reservable.equals("YES")) {
                                txtReservable.setText("可预约");
                            } else {
                                txtReservable.setText("不支持预约");
                            }
                        }
                        if (info.isQRCode != null) {
                            // Only "ALL", "SOME" and "NONE" produce a text; any other value leaves
                            // the layout's default.
                            if (info.isQRCode.equals("ALL")) {
                                txtScann.setText("扫码充电：充电桩全部支持扫码充电");
                            }
                            if (info.isQRCode.equals("SOME")) {
                                txtScann.setText("扫码充电：充电桩部分支持扫码充电");
                            }
                            if (info.isQRCode.equals("NONE")) {
                                txtScann.setText("扫码充电：充电桩不支持扫码充电");
                            }
                        }
                        if (info.company != null) {
                            // Three known company codes map to display labels; any other value
                            // leaves the layout text unchanged.
                            if (info.company.equals("bmw")) {
                                txtCompany.setText("宝马");
                            } else if (info.company.equals("sysavio")) {
                                txtCompany.setText("普天");
                            } else if (info.company.equals("bmw,sysavio")) {
                                txtCompany.setText("宝马 普天");
                            }

                        }
                        // The constant is on the left, so a null openStatus matches nothing
                        // instead of throwing.
                        if ("public".equals(info.openStatus)) {
                            txtOpenState.setText("公有");
                        } else if ("protect".equals(info.openStatus)) {
                            txtOpenState.setText("特定用户");
                        } else if ("private".equals(info.openStatus)) {
                            txtOpenState.setText("私有");
                        }

                        // Because missing longitudes were set to "" above, the value is non-null
                        // here and goes to the parse. An empty or bad string fails to parse, and
                        // EndLon keeps its earlier value, 0 on first load.
                        if (info.longitude != null || info.longitude.equals("")) {
                            try {
                                EndLon = Double.parseDouble(info.longitude);

                            } catch (Exception e) {
                            }
                        } else {
                            info.longitude = "0";
                        }

                        // Same handling as the longitude: a failed parse is printed and EndLat
                        // keeps its earlier value.
                        if (info.latitude != null || info.latitude.equals("")) {
                            try {
                                EndLat = Double.parseDouble(info.latitude);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            info.latitude = "0";
                        }
                    }
                }
            } else {
                ToastUtil.show(StationDetailActivity.this, ResponseCodeType.getDescByCode(code));
            }
        }
    }

    private void getStationComment() {
        // Reads this station's comments from the local database off the main thread. A non-empty
        // result replaces the shown list; a null or empty result keeps the old list and only sets
        // the "no comments" text's visibility.
        AsyncTask<Void, Void, List<StationEvaluation>> LoadCommentTask = new AsyncTask<Void, Void, List<StationEvaluation>>() {

            @Override
            protected List<StationEvaluation> doInBackground(Void... params) {
                List<StationEvaluation> list = DatabaseHelper.queryStationComments(stationCode);
                return list;
            }

            @Override
            protected void onPostExecute(List<StationEvaluation> result) {
                if (result != null && !result.isEmpty()) {
                    // Cleared and refilled in place, because the adapter holds this same list
                    // object.
                    commentList.clear();
                    commentList.addAll(result);
                    if (commentList.isEmpty()) {
                        txtNull.setVisibility(View.VISIBLE);
                    } else {
                        txtNull.setVisibility(View.GONE);
                        adapter_lvComment.notifyDataSetChanged();
                    }
                } else {
                    // With no new data, the placeholder is shown only if no comments were loaded
                    // earlier.
                    if (commentList.isEmpty()) {
                        txtNull.setVisibility(View.VISIBLE);
                    } else {
                        txtNull.setVisibility(View.GONE);
                    }
                }

            }
        };
        LoadCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                (Void) null);
    }

    @Override
    protected void onResume() {
        // Also runs on the first show after onCreate, so comments load at startup and again after
        // returning from EvaluateActivity.
        super.onResume();
        //更新评论
        getStationComment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity's window if it
        // finishes before the detail task ends.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
