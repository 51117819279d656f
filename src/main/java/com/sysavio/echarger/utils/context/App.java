/*
 * Sets up the application at startup: it installs the crash handler, rebuilds the current user
 * from saved preferences, requests app parameters in the background and sets up the shared image
 * loader. The static instance, returned by getContext, is assigned before anything else in
 * onCreate, because the preference lookup and InitData both go through getContext(). InitData must
 * come after setUser, since it reads the restored userID. The user, account parameters, recharge
 * flag and advertisement flag live only in memory and are read and written through the plain
 * getters and setters.
 */
package com.sysavio.echarger.utils.context;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.logic.system.CrashHandler;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ParameterRequest;
import com.sysavio.echarger.service.response.ParameterResponse;
import com.sysavio.echarger.service.response.ParametersRes;
import com.sysavio.echarger.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 系统环境
 */
public class App extends Application {

    /**
     * Assigned at the start of onCreate and null before then; getContext hands out this reference.
     */
    private static App instance;
    private User user;
    private ParametersRes zhangHu;
    private int isChongZhi;
    private boolean mIsadvertisement;

    /**
     * Opened from SystemConfig.SYSTEM_KEY in onCreate; null until onCreate runs.
     */
    SharedPreferences preferences  = null;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        /**
         * 建立错误报告
         */
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        preferences = getContext().getApplicationContext().getSharedPreferences(SystemConfig.SYSTEM_KEY, Context.MODE_APPEND);

        // Keys that were never saved come back as "", so on a fresh install the user has userID ""
        // and isLogin returns false.
        User u = new User();
        u.key = "YOUR_APP_KEY";
        u.mobilephone = preferences.getString("mobilephone", "");
        u.userID = preferences.getString("userID", "");
        u.token = preferences.getString("token", "");
        setUser(u);

        // Must run after setUser, since the request reads getCurrentUser().userID.
        InitData();

        // 图片加载配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).memoryCacheExtraOptions(480, 800) // 内存中保存的图片最大宽高
                .threadPoolSize(3)// 线程池内加载的数量
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 内存缓存的最大值
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100) // 缓存的文件数量
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();// 开始构建
        // 单例
        ImageLoader.getInstance().init(config);
    }

    public boolean ismIsadvertisement() {
        return mIsadvertisement;
    }

    public void setmIsadvertisement(boolean mIsadvertisement) {
        this.mIsadvertisement = mIsadvertisement;
    }

    public int getIsChongZhi() {
        return isChongZhi;
    }

    public void setIsChongZhi(int isChongZhi) {
        this.isChongZhi = isChongZhi;
    }

    public ParametersRes getZhangHu() {
        return zhangHu;
    }

    public void setZhangHu(ParametersRes zhangHu) {
        this.zhangHu = zhangHu;
    }

    @Override
    public void onTerminate() {
    }

    @SuppressLint("NewApi")
    public boolean isLogin() {
        // True only for a non-null, non-empty userID; the "" restored on first launch counts as
        // logged out.
        return user != null && user.userID != null && !user.userID.isEmpty();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static App getContext() {
        return instance;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getCurrentUser() {
        return user;
    }


    @SuppressLint("NewApi")
    private void InitData() {
        final ParameterRequest req = new ParameterRequest();
        // Can be "" for a logged-out user; the request is sent anyway.
        req.uid = getContext().getCurrentUser().userID;
        req.appid = "Charging_Android";
        new AsyncTask<Void, Void, ParameterResponse>() {
            @Override
            protected ParameterResponse doInBackground(Void... params) {
                // Runs on a thread-pool thread, so the network call stays off the main thread.
                ParameterResponse rtnValue = DelegateFactory.getSvrInstance().getAppParameter(req);
                return rtnValue;
            }

            @Override
            protected void onPostExecute(ParameterResponse result) {
                // A null response is ignored silently, and any phone value saved earlier is kept.
                if (result == null) {
                    return;
                }
                String code = result.responsecode;
                // Codes other than Normal are dropped without any message.
                if (ResponseCodeType.Normal.getCode().equals(code)) {
                    List<ParameterResponse.AppConfigs> list = result.appConfigs;
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            ParameterResponse.AppConfigs item = list.get(i);
                            // Only the first SysavioPhone entry is saved, because the return ends
                            // the loop.
                            if (item.parameterKey.equals("SysavioPhone")) {
                                // Stored through SharedPreferencesUtil under
                                // SystemConfig.SYSAVIO_PHONE so other screens can read it.
                                SharedPreferencesUtil.save(SystemConfig.SYSAVIO_PHONE, item.parameterValue.toString());
                                return;
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }
}
