/*
 * Forwards a browser close as BROWSER_CLOSED. With withAdData false, only eventData plus the
 * integration and version fields are sent, and adType goes unused.
 */
package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
final class TapjoyBrowserClosedEvent extends LocalEvent {

    private TapjoyAdListener owner;

	TapjoyBrowserClosedEvent(TapjoyAdListener adListener) {
		this.owner = adListener;
	}

    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
		owner.sendEvent(owner.EVENT_BROWSER_CLOSED, owner.buildEventParams(eventData, owner.adType, false));
	}

}
