// Stand-in for the AMap search SDK's reverse-geocoding result (a callback parameter type only).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
