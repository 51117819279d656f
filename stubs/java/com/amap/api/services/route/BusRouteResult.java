// Stand-in for the AMap search SDK's bus route result (a callback parameter type only).
package com.amap.api.services.route;

public class BusRouteResult {
}
