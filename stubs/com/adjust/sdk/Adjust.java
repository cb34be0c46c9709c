// Stand-in for the entry class of the Adjust SDK, which the app brings along. It holds the device's
// Adjust id, null until one is set.
package com.adjust.sdk;

public class Adjust
{
	private static final AdjustInstance defaultInstance = new AdjustInstance();

	/** The Adjust id of this device. */
	public static String adid;

	public static AdjustInstance getDefaultInstance()
	{
		return defaultInstance;
	}

	public static String getAdid()
	{
		// Returns the public field, unlike Adjust, where the adid comes from its servers.
		return adid;
	}
}
