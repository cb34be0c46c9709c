// Stand-in for the main class of the AppsFlyer SDK, which the app brings along. It holds the device's
// AppsFlyer id (null until one is set) and the conversion listener the app registers, which the
// Traceback SDK looks up by reflection.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib
{
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	/** The AppsFlyer id of this device. */
	public static String uid;

	private AppsFlyerConversionListener conversionListener;

	public static AppsFlyerLib getInstance()
	{
		return instance;
	}

	public String getAppsFlyerUID( Context context )
	{
		// The context is ignored here; AppsFlyer itself reads or creates its stored id with it.
		return uid;
	}

	public void registerConversionListener( Context context, AppsFlyerConversionListener listener )
	{
		conversionListener = listener;
	}
}
