/*
 * Application subclass that holds a tracker index, a property string and a tracker-name enum.
 */
package jp.torletor.fishingfree;

import android.app.Application;

public class AnalyticsApp extends Application {

	public static int GENERAL_TRACKER = 0;
	private static final String PROPERTY_ID = "UA-00000000-0";

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

}
