/* Stand-in for the Baidu search SDK (a map service, not to be had here): with no address data here, a point's address is
 * the city of the location setting (baidu.location.city) and the point's coordinates. */
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		String address = String.format(Locale.US, "%s(%.5f,%.5f)", System.getProperty("baidu.location.city", ""),
				option.location.latitude, option.location.longitude);
		listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
		return true;
	}
}
