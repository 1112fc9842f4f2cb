/*
 * Maps the short JSON keys lng and lat onto longitude and latitude doubles. Both default to 0.0
 * when absent, which looks the same as a point at 0,0.
 */
package com.nd.android.cmtirt.bean.geo;

import com.fasterxml.jackson.annotation.JsonProperty;


import java.io.Serializable;

/**
 * A position.
 */
public class CmtIrtGeography implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("lng")
	private double mLongitude;

	@JsonProperty("lat")
	private double mLatitude;

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}
}
