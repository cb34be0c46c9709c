// Stand-in for the entry class of the Kochava SDK, which the app brings along. It holds the install
// attribution as JSON text, empty until one is set.
package com.kochava.base;

public class Tracker
{
	/** The install attribution of this app. */
	public static String attribution = "";

	public static String getAttribution()
	{
		return attribution;
	}
}
