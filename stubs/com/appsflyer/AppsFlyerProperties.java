// Stand-in for the properties of the AppsFlyer SDK, which the app brings along. It holds the install
// referrer, null until one is set.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerProperties
{
	private static final AppsFlyerProperties instance = new AppsFlyerProperties();

	/** The install referrer of this app. */
	public static String referrer;

	public static AppsFlyerProperties getInstance()
	{
		return instance;
	}

	public String getReferrer( Context context )
	{
		// The context is ignored, unlike AppsFlyer, which reads its stored referrer with it.
		return referrer;
	}
}
