package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker: send writes the hit, with the screen name, to
 * android.util.Log.
 */
public class Tracker
{
	private String screenName;

	/* there is no advertising id to collect here */
	public void enableAdvertisingIdCollection(boolean enabled){
	}

	public void setScreenName(String screenName){
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit){
		Map<String, String> fields = new HashMap<String, String>(hit);
		fields.put("screenName", screenName);
		Log.i("Tracker", fields.toString());
	}
}
