package com.sysavio.echarger.utils.context;

import android.app.Application;

public class StaticData extends Application {

    /**
     * The flag is static, so every instance shares it. It starts true.
     */
    public static boolean bool=true;

    public boolean getBool() {
        return bool;
    }

    public void setBool(boolean bool) {
        StaticData.bool = bool;
    }
}
