// Stand-in for the AMap navigation SDK's AMapNaviLocation (a callback parameter type only).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
