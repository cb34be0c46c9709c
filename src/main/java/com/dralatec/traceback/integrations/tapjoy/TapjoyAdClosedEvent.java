/*
 * Turns an ad-closed notification into an AD_CLOSED event, sent only when the activity passed as
 * parameter 1 holds Tapjoy placement data with a placement name.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;
import com.tapjoy.TJPlacementData;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
final class TapjoyAdClosedEvent extends LocalEvent {

    private TapjoyAdListener owner;

	TapjoyAdClosedEvent(TapjoyAdListener adListener) {
        this.owner = adListener;
	}

    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
        Activity activity = (Activity) this.getParam(1, args);
        TJPlacementData placementData = owner.findPlacementData(activity);
        if (placementData != null && placementData.getPlacementName() != null) {
            // Adds the destination URL or advertiser id saved at display time to the closing event
            // before it is sent.
            if (owner.destinationData != null) {
                owner.getAgent().copyJSONEntries(eventData, owner.destinationData);
            }
            owner.sendEvent(owner.EVENT_AD_CLOSED, owner.buildEventParams(eventData, owner.adType, true));
        }
    }

}
