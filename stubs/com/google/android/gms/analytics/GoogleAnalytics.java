package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google's analytics service: its trackers write their hits to android.util.Log and
 * call no network.
 */
public class GoogleAnalytics
{
	private final Logger logger = new Logger();

	public static GoogleAnalytics getInstance(Context context){
		return new GoogleAnalytics();
	}

	public Logger getLogger(){
		return logger;
	}

	/* the tracker settings in configResId are for the real service */
	public Tracker newTracker(int configResId){
		return new Tracker();
	}
}
