/*
 * Wraps a Baidu LocationClient for repeated location updates, built through create and configured
 * by chained calls. setScanSpan is the only call that applies options (high accuracy, bd09ll
 * coordinates, GPS, address), so without it the client keeps its own defaults. stop unregisters
 * the listener and drops the client, and locating again after that needs a new helper from create.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 实时定位帮助类
 */

public class LocationHelper {
	private LocationClient client;
	private BDLocationListener listener;
	/**
	 * The update interval is in milliseconds; this default takes effect only when setScanSpan runs
	 * applyOptions.
	 */
	private int scanSpan = 1000;

	private LocationHelper(Context context) {
		client = new LocationClient(context);
	}

	public static LocationHelper create(Context context) {
		return new LocationHelper(context);
	}

	public LocationHelper registerListener(BDLocationListener listener) {
		this.listener = listener;
		client.registerLocationListener(this.listener);

		return this;
	}

	public LocationHelper setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;

		applyOptions();

		return this;
	}

	/**
	 * A new option object is built each time, so every setting is reapplied along with the new
	 * interval.
	 */
	private void applyOptions() {
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		option.setOpenGps(true);
		option.setLocationNotify(false);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		option.setIsNeedAddress(true);

		client.setLocOption(option);
	}

	public void start() {
		client.start();
	}

	/**
	 * The null check lets stop be called twice. The client is cleared only when a listener had
	 * been registered.
	 */
	public void stop() {
		if (client == null) {
			return;
		}
		client.stop();

		if (listener != null) {
			client.unRegisterLocationListener(listener);
			client = null;
			listener = null;
		}
	}
}
