/*
 * Classifies a clicked URL against regex lists named by decoded keys and sends one event for the
 * first list that matches, checking the lists in order. A missing or empty URL sends nothing.
 */
package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

@SuppressWarnings("FieldCanBeLocal")
final class TapjoyClickUrlEvent extends LocalEvent {

    private TapjoyAdListener owner;

	TapjoyClickUrlEvent(TapjoyAdListener adListener) {
        this.owner = adListener;
	}

    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
        String clickUrl = eventData.optString(owner.EVENT_KEY_CLICK_URL);
        if (!TextUtils.isEmpty(clickUrl) && owner.matchesOneFromRegexJson(clickUrl, TapjoyAdListener.decodeString(541, '\ubf02', 5).intern())) {
            owner.sendEvent(owner.EVENT_I_CLICKED, owner.buildEventParams(eventData, owner.adType, true));
        } else if (!TextUtils.isEmpty(clickUrl) && owner.matchesOneFromRegexJson(clickUrl, TapjoyAdListener.decodeString(546, '\u0a2b', 7).intern())) {
            // A match here counts as another display: clickCount, reset to 1 at display time,
            // becomes 2 on the first such URL and is sent along with a force-send flag.
            owner.clickCount++;
            try {
                eventData.put(TapjoyAdListener.decodeString(522, '\0', 5).intern(), owner.clickCount);
                eventData.put(owner.EVENT_KEY_FORCE_SEND_EVENT, true);
            } catch (JSONException ignored) {
            }
            owner.sendEvent(owner.EVENT_AD_DISPLAYED, owner.buildEventParams(eventData, owner.adType, true));
        } else if (!TextUtils.isEmpty(clickUrl) && owner.matchesOneFromRegexJson(clickUrl, TapjoyAdListener.decodeString(553, '\0', 7).intern())) {
            // This list sends a display event typed EXTERNAL instead of the stored adType.
            owner.sendEvent(owner.EVENT_AD_DISPLAYED, owner.buildEventParams(eventData, Advertising.AdType.EXTERNAL, true));
        } else if (!TextUtils.isEmpty(clickUrl) && (!owner.matchesOneFromRegexJson(clickUrl, TapjoyAdListener.decodeString(527, '\0', 7).intern()) && owner.matchesOneFromRegexJson(clickUrl, TapjoyAdListener.decodeString(534, '\0', 7).intern()))) {
            if (owner.destinationData != null) {
                owner.getAgent().copyJSONEntries(eventData, owner.destinationData);
            }
            owner.sendEvent(owner.EVENT_AD_CLICKED, owner.buildEventParams(eventData, owner.adType, true));
        }
    }

}
