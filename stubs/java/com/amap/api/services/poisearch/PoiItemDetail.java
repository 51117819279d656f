// Stand-in for the AMap search SDK's POI detail (a callback parameter type only).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
