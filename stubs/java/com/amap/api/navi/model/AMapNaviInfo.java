// Stand-in for the AMap navigation SDK's AMapNaviInfo (a callback parameter type only).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
