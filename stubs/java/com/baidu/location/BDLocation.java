// Stand-in for the Baidu location SDK's BDLocation: the place from system properties stub.location.lat/lng/city (0, 0, null when unset: no location).
package com.baidu.location;

public class BDLocation {
	private final double latitude = Double.parseDouble(System.getProperty("stub.location.lat", "0"));
	private final double longitude = Double.parseDouble(System.getProperty("stub.location.lng", "0"));
	private final String city = System.getProperty("stub.location.city");

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
