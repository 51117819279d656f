/*
 * Keeps a process-wide advertisement flag in a static field that starts as true, so the instance
 * getter and setter share one value.
 */
package com.sysavio.echarger.utils.context;

import android.app.Application;

public class StaticData extends Application {

    public static boolean showAdvertisement=true;

    public boolean getShowAdvertisement() {
        return showAdvertisement;
    }

    public void setShowAdvertisement(boolean showAdvertisement) {
        StaticData.showAdvertisement = showAdvertisement;
    }
}
