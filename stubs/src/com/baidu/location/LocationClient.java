// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient, a positioning device.
// Setting: the fix is read, each time one is posted, from the system property "baidu.location"
// as "lat,lng[,radius]" (bd09ll degrees, radius in metres); unset, it is 29.563010,106.551557,30
// (central Chongqing). start() posts a fix on the main looper to every registered listener, and
// again every scanSpan ms when the span is 1000 or more (as the SDK), while any listener is
// registered; stop() or unregistering the last one stops it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			String[] f = System.getProperty("baidu.location", "29.563010,106.551557,30").split(",");
			BDLocation location = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
					f.length > 2 ? Float.parseFloat(f[2].trim()) : 30);
			for (BDLocationListener l : listeners)
				l.onReceiveLocation(location);
			if (option.scanSpan >= 1000 && !listeners.isEmpty())
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty())
			handler.removeCallbacks(fix);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
