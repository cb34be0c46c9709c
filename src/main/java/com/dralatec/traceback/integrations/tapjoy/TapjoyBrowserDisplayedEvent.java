/*
 * Forwards a browser display as BROWSER_DISPLAYED. With withAdData false, only eventData plus the
 * integration and version fields are sent, and adType goes unused.
 */
package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
final class TapjoyBrowserDisplayedEvent extends LocalEvent {

    private TapjoyAdListener owner;

	TapjoyBrowserDisplayedEvent(TapjoyAdListener adListener) {
		this.owner = adListener;
	}

    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
        owner.sendEvent(owner.EVENT_BROWSER_DISPLAYED, owner.buildEventParams(eventData, owner.adType, false));
    }

}
