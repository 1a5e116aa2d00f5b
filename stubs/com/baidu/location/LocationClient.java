// Stand-in for the Baidu location SDK (com.baidu.location): a device, so a plain stand-in.
// start() and requestNotifyLocation() hand the registered listeners one fix, later, on the main
// thread, taken from the device's last known location (GPS, else network). No fix, no call.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			pending = false;
			Location fix = lastKnownFix();
			// With no last known fix the listeners hear nothing, whereas Baidu's client still
			// calls onReceiveLocation with an error location type.
			if (fix == null) {
				return;
			}
			BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		request();
	}

	public void requestNotifyLocation() {
		if (started) {
			request();
		}
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(deliver);
	}

	/** One fix per request; a request while one is pending joins it. */
	private void request() {
		if (!pending) {
			pending = true;
			handler.post(deliver);
		}
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location fix = null;
		if (option.openGps) {
			fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		return fix;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
