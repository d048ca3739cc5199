/*
 * A plain holder for one looked-up place: its latitude, longitude, country code and formatted
 * address. It has getters and setters and no behaviour of its own.
 */
package com.symetor.maestro.other;

/**
 * A place looked up for the GPS effect: coordinates, country code and address (empty when the lookup
 * gives none).
 */
public class InfoPoint {
	private double dblLatitude;
	private double dblLongitude;
	/**
	 * The strings start empty rather than null, and stay non-null unless a setter is given null.
	 */
	private String strCounty = "";
	private String strFormattedAddress = "";

	public double getDblLatitude() {
		return dblLatitude;
	}

	public void setDblLatitude(double dblLatitude) {
		this.dblLatitude = dblLatitude;
	}

	public double getDblLongitude() {
		return dblLongitude;
	}

	public void setDblLongitude(double dblLongitude) {
		this.dblLongitude = dblLongitude;
	}

	public String getstrCounty() {
		return strCounty;
	}

	public void setstrCounty(String strCounty) {
		this.strCounty = strCounty;
	}

	public String getStrFormattedAddress() {
		return strFormattedAddress;
	}

	public void setStrFormattedAddress(String strFormattedAddress) {
		this.strFormattedAddress = strFormattedAddress;
	}
}
