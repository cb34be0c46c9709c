/*
 * Relays a custom event raised in a Tapjoy ad activity under its own name, sent only when the
 * activity holds placement data with a placement name.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;

import com.dralatec.traceback.LocalEvent;
import com.tapjoy.TJPlacementData;

import org.json.JSONObject;

import android.text.TextUtils;

@SuppressWarnings("FieldCanBeLocal")
final class TapjoyCustomEvent extends LocalEvent {

    private TapjoyAdListener owner;

	TapjoyCustomEvent(TapjoyAdListener adListener) {
        this.owner = adListener;
	}

    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
        Activity activity = (Activity) this.getParam(1, args);
        TJPlacementData placementData = owner.findPlacementData(activity);
        if (placementData != null && placementData.getPlacementName() != null) {
            String eventName = eventData.optString(TapjoyAdListener.decodeString(517, '\u2d6c', 5).intern());
            // The name is removed so it is not also sent as a parameter. An empty name sends
            // nothing.
            eventData.remove(TapjoyAdListener.decodeString(517, '\u2d6c', 5).intern());
            if (!TextUtils.isEmpty(eventName)) {
                // Only a video-completed event gets the destination entries saved at display time.
                if (eventName.equals(owner.EVENT_VIDEO_COMPLETED) && owner.destinationData != null) {
                    owner.getAgent().copyJSONEntries(eventData, owner.destinationData);
                }
                owner.sendEvent(eventName, owner.buildEventParams(eventData, owner.adType, true));
            }
        }
    }

}
