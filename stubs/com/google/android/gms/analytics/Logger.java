package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics service's logger. The stand-in tracker logs every hit, whatever the
 * level.
 */
public class Logger
{
	public void setLogLevel(int level){
	}
}
