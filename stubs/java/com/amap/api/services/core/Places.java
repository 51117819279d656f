// Part of the AMap search stand-in: the small place list (stubs/resources/amap/places.csv: name, city,
// category, latitude, longitude) that tips, geocoding and POI search answer from.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Places {
	public static final List<String[]> ALL = new ArrayList<String[]>();

	static {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				Places.class.getResourceAsStream("/amap/places.csv"), StandardCharsets.UTF_8))) {
			r.readLine();
			for (String line; (line = r.readLine()) != null;) {
				ALL.add(line.split(","));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a place (its city column holds province and city) lies in the city asked for; "" is any. */
	public static boolean inCity(String[] place, String city) {
		return city == null || place[1].contains(city);
	}

	public static LatLonPoint point(String[] place) {
		return new LatLonPoint(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
	}
}
