// Stand-in for the AMap search SDK's geocoding query.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String locationName, city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
