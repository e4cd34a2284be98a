/*
 * Stand-in for the Baidu location SDK (a device). The location comes from the setting
 * -Dstub.location=<latitude>,<longitude>; start() reports it once to the registered listeners.
 * Without the setting (or with a bad one) there is no fix and nothing is reported. It never throws.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Reports once, inside start(). The Baidu SDK repeats at the option's scan span.
	 */
	public void start() {
		started = true;
		String setting = System.getProperty("stub.location");
		if (setting == null) {
			return;
		}
		try {
			String[] parts = setting.split(",");
			BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
					Double.parseDouble(parts[1].trim()));
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				if (started) {
					l.onReceiveLocation(location);
				}
			}
		} catch (RuntimeException e) {
			// no fix
		}
	}

	public void stop() {
		started = false;
	}
}
