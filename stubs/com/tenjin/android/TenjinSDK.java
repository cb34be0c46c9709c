// Stand-in for the entry class of the Tenjin SDK, which the app brings along. It answers each request
// for the deep link with the attribution data, once that is set.
package com.tenjin.android;

import android.content.Context;

import java.util.Map;

public class TenjinSDK
{
	private static final TenjinSDK instance = new TenjinSDK();

	/** The install attribution of this app. */
	public static Map<String, String> attributionData;

	public static TenjinSDK getInstance( Context context )
	{
		return instance;
	}

	public void getDeeplink( Callback callback )
	{
		// When no data is set, the callback is never called. The flags are fixed (no Tenjin-link
		// click, first session), while Tenjin sets them from its server.
		if ( attributionData != null )
			callback.onSuccess( false, true, attributionData );
	}
}
