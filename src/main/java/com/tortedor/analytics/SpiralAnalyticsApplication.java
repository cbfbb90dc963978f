/*
 * Application subclass exposing public fields for the current activity, initially null, and an
 * analytics tracker.
 */
package com.tortedor.analytics;

import android.app.Activity;
import android.app.Application;

import u3.AnalyticsTracker;

public class SpiralAnalyticsApplication extends Application {
	
	public Activity currentActivity = null;

	public AnalyticsTracker tracker;
}
