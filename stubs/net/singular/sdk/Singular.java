// Stand-in for the entry class of the Singular SDK, which the app brings along. Its one boolean field
// tells whether the app has started Singular (the Traceback SDK finds it by reflection); the attribution
// data is null until one is set.
package net.singular.sdk;

import org.json.JSONObject;

public class Singular
{
	public static boolean initialized;

	/** The install attribution of this app. */
	public static JSONObject attributionData;

	public static void getAttributionData( AttributionDataHandler handler )
	{
		if ( attributionData != null )
			handler.handle( attributionData );
	}
}
