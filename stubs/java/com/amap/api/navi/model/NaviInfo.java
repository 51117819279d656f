// Stand-in for the AMap navigation SDK's NaviInfo (a callback parameter type only).
package com.amap.api.navi.model;

public class NaviInfo {
}
