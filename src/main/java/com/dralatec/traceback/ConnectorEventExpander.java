/*
 * Given an event's name and data, a connector returns extra JSON to expand that event with.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public interface ConnectorEventExpander {

    JSONObject getDataToExpand(String eventName, JSONObject data);
}
