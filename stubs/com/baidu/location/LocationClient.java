/* Stand-in for the Baidu location SDK (a device, not to be had here): start() delivers, on the main thread, the fix that the
 * settings give (system properties baidu.location.latitude, .longitude, .radius and .city);
 * with no latitude set the device has no fix and delivers none. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		final String latitude = System.getProperty("baidu.location.latitude");
		if (latitude == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(latitude),
				Double.parseDouble(System.getProperty("baidu.location.longitude", "0")),
				Float.parseFloat(System.getProperty("baidu.location.radius", "0")),
				System.getProperty("baidu.location.city"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
