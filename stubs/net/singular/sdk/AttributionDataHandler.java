// Stand-in for the attribution callback of the Singular SDK, which the app brings along.
package net.singular.sdk;

import org.json.JSONObject;

public interface AttributionDataHandler
{
	void handle( JSONObject attributionData );
}
