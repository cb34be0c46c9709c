// Stand-in for the advertising-id client of Google Play services, which no registry here serves. It
// answers as a device without Play services does, unless a test has given it an Info with setInfo.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient
{
	private static Info info;

	/** For tests: the Info that later lookups return; null restores the device without Play services. */
	public static void setInfo( Info value )
	{
		info = value;
	}

	public static Info getAdvertisingIdInfo( Context context ) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		// Play services throws IllegalStateException when this is called on the main thread; this
		// stub answers on any thread and never throws IOException or the repairable exception.
		if ( info == null )
			throw new GooglePlayServicesNotAvailableException();
		return info;
	}

	public static class Info
	{
		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info( String id, boolean limitAdTrackingEnabled )
		{
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId()
		{
			return id;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return limitAdTrackingEnabled;
		}
	}
}
