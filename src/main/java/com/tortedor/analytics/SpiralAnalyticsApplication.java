package com.tortedor.analytics;

import android.app.Activity;
import android.app.Application;

import u3.g_2;

public class SpiralAnalyticsApplication extends Application {
	
	/**
	 * Starts null and is never assigned here, so readers must check for null.
	 */
	public Activity currentActivity = null;

	public g_2 tracker;
}
