// Stand-in for the AMap search SDK: the address a reverse geocode finds.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String city;
	private final String district;
	private final StreetNumber streetNumber;

	RegeocodeAddress(String city, String district, StreetNumber streetNumber) {
		this.city = city;
		this.district = district;
		this.streetNumber = streetNumber;
	}

	public String getFormatAddress() {
		return city + district + streetNumber.getStreet() + streetNumber.getNumber();
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * The building comes from the device location, not from this address's own fields.
	 */
	public String getBuilding() {
		return device.DeviceLocation.building();
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
}
