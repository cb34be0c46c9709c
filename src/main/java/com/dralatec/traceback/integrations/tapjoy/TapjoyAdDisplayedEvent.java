/*
 * Handles an ad-displayed notification for a Tapjoy ad activity. It reads the placement data held
 * by the activity, resets and refills the shared ad state on TapjoyAdListener, and then sends the
 * display event. The click, custom and closed handlers later read that state (placement name, ad
 * kind, extra fields, ad type, click URL, placement id, destination data) through
 * buildEventParams, so for a given ad this handler must run first. Two separate passes over the
 * placement's HTTP response classify the ad and extract a destination. A failure in either pass is
 * reported and does not stop the other pass or the sends.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;
import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.tapjoy.TJPlacementData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("FieldCanBeLocal")
final class TapjoyAdDisplayedEvent extends LocalEvent {

	private TapjoyAdListener owner;

    TapjoyAdDisplayedEvent(TapjoyAdListener adListener) {
        this.owner = adListener;
    }

    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
        Activity activity = (Activity) this.getParam(1, args);
        TJPlacementData placementData = owner.findPlacementData(activity);
        if (placementData != null && placementData.getPlacementName() != null) {
            // Starts a new ad: clickCount goes back to 1 so the click handler's repeat-display
            // count restarts, and destinationData is cleared so an earlier ad's destination is not
            // attached to this one.
            owner.clickCount = 1;
            owner.destinationData = null;
            placementData = owner.findPlacementData(activity);

            // These are cleared before parsing so that, if the response lacks the classifying key
            // or parsing throws, they stay null and adType falls back to INTERSTITIAL.
            owner.placementName = null;
            owner.adKind = null;
            owner.extraData = null;
            owner.adType = Advertising.AdType.INTERSTITIAL;

            // Here clickUrl and placementId are filled only while clickUrl is null. matches() must
            // cover the whole URL, and group 1 becomes placementId, which otherwise keeps its
            // earlier value.
            if (owner.clickUrl == null) {
                owner.clickUrl = placementData.getUrl();
                Matcher matcher = Pattern.compile(TapjoyAdListener.decodeString(232, '\0', 69).intern()).matcher(owner.clickUrl);
                if (matcher.matches()) {
                    owner.placementId = matcher.group(1);
                }
            }
            owner.placementName = placementData.getPlacementName();

            try {
                String httpResponse = placementData.getHttpResponse();

                if (httpResponse != null) {
                    // Classification runs only when the response contains this key. When
                    // extractParam finds no value, adKind defaults to a fixed string, so it is
                    // non-null from here on.
                    if (httpResponse.contains(TapjoyAdListener.decodeString(366, '\u92e8', 11).intern())) {
                        owner.adKind = owner.extractParam(httpResponse, TapjoyAdListener.decodeString(366, '\u92e8', 11).intern());

                        owner.adKind = owner.adKind != null ? owner.adKind :
                                TapjoyAdListener.decodeString(377, '\0', 7).intern();

                        // extraData gets four entries, each read by extractParam and null when
                        // absent; org.json put with a null value drops that key.
                        owner.extraData = new JSONObject();
                        String adTypeName = owner.extractParam(httpResponse, TapjoyAdListener.decodeString(384, '\u135b', 13).intern());
                        owner.extraData.put(TapjoyAdListener.decodeString(397, '\0', 6).intern(), adTypeName);
                        owner.extraData.put(TapjoyAdListener.decodeString(403, '\u7555', 7).intern(), owner.extractParam(httpResponse, TapjoyAdListener.decodeString(410, '\0', 7).intern()));
                        owner.extraData.put(TapjoyAdListener.decodeString(417, '\u15a1', 6).intern(), owner.extractParam(httpResponse, TapjoyAdListener.decodeString(423, '\ub181', 13).intern()));
                        owner.extraData.put(TapjoyAdListener.decodeString(436, '\uc9ab', 7).intern(), owner.extractParam(httpResponse, TapjoyAdListener.decodeString(443, '\0', 11).intern()));

                        // The explicit type name decides first: one value maps to REWARDED_VIDEO,
                        // another to OFFER_WALL, and anything else to INTERSTITIAL.
                        if (adTypeName != null) {
                            if (adTypeName.equals(TapjoyAdListener.decodeString(454, '\0', 11).intern())) {
                                owner.adType = Advertising.AdType.REWARDED_VIDEO;
                            } else if (adTypeName.equals(TapjoyAdListener.decodeString(465, '\0', 9).intern())) {
                                owner.adType = Advertising.AdType.OFFER_WALL;
                            } else if (adTypeName.equals(TapjoyAdListener.decodeString(474, '\u100a', 8).intern())) {
                                owner.adType = Advertising.AdType.INTERSTITIAL;
                            } else {
                                owner.adType = Advertising.AdType.INTERSTITIAL;
                            }
                        } else if (owner.adKind != null) {
                            if (!owner.adKind.equals(TapjoyAdListener.decodeString(482, '\u52fd', 11).intern()) &&
                                    !owner.adKind.equals(TapjoyAdListener.decodeString(493, '\0', 11).intern()) &&
                                    !owner.adKind.equals(TapjoyAdListener.decodeString(504, '\0', 13).intern())) {
                                if (owner.adKind.equals(TapjoyAdListener.decodeString(465, '\0', 9).intern())) {
                                    owner.adType = Advertising.AdType.OFFER_WALL;
                                } else {
                                    owner.adType = Advertising.AdType.INTERSTITIAL;
                                }
                            } else {
                                owner.adType = Advertising.AdType.REWARDED_VIDEO;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure keeps whatever was assigned before it, e.g. adKind set but adType
                // still INTERSTITIAL, and is reported to the agent instead of thrown.
                owner.getAgent().sendErrorForIntegration(TapjoyAdListener.decodeString(85, '\0', 22).intern(), TapjoyAdListener.decodeString(320, '\0', 46).intern() + e.getLocalizedMessage(), owner.getConnector().getConnectorDisplayName(), e);
            }

            try {
                String httpResponse = placementData.getHttpResponse();
                if (httpResponse != null) {
                    // The advertiser-id marker is tried only when the destination-URL marker is
                    // absent.
                    if (httpResponse.contains(TapjoyAdListener.decodeString(301, '\u452b', 9).intern())) {
                        // Takes the text from the marker to the next comma, splits it on the
                        // separator pattern, and keeps part 1 with the one-character string
                        // removed. If no comma follows, substring(0, -1) throws, the catch reports
                        // it, and destinationData stays null.
                        String toPrune = httpResponse.substring(httpResponse.indexOf(TapjoyAdListener.decodeString(301, '\u452b', 9).intern()));
                        String destinationPart = toPrune.substring(0, toPrune.indexOf(','));
                        String[] parts = destinationPart.split(TapjoyAdListener.decodeString(310, '\ufda9', 3).intern());
                        if (parts.length > 1) {
                            String destinationUrl = parts[1].replace(TapjoyAdListener.decodeString(313, '\0', 1).intern(), "");
                            // An empty value leaves destinationData null, so no IMP_EXTRA event is
                            // sent for this ad.
                            if (!TextUtils.isEmpty(destinationUrl)) {
                                owner.destinationData = new JSONObject();
                                owner.destinationData.put(owner.EVENT_KEY_DESTINATION_URL, destinationUrl);
                            }
                        }
                    } else if (httpResponse.contains(TapjoyAdListener.decodeString(314, '\0', 6).intern())) {
                        String toPrune = httpResponse.substring(httpResponse.indexOf(TapjoyAdListener.decodeString(314, '\0', 6).intern()));
                        String firstCut = toPrune.substring(0, toPrune.indexOf(','));
                        String[] parts = firstCut.split(TapjoyAdListener.decodeString(310, '\ufda9', 3).intern());
                        if (parts.length > 1) {
                            String advertiserId = parts[1].replace(TapjoyAdListener.decodeString(313, '\0', 1).intern(), "");
                            if (!TextUtils.isEmpty(advertiserId)) {
                                owner.destinationData = new JSONObject();
                                owner.destinationData.put(owner.EVENT_KEY_ADVERTISER_ID, advertiserId);
                                // The advertiser id is tagged with the APP_NAME id type.
                                owner.destinationData.put(owner.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.APP_NAME.getValue());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                owner.getAgent().sendErrorForIntegration(TapjoyAdListener.decodeString(85, '\0', 22).intern(), TapjoyAdListener.decodeString(320, '\0', 46).intern() + e.getLocalizedMessage(), owner.getConnector().getConnectorDisplayName(), e);
            }

            // The display event goes out whenever placement data was found, even when both parsing
            // passes failed.
            owner.sendEvent(owner.EVENT_AD_DISPLAYED, owner.buildEventParams(eventData, owner.adType, true));
            if (owner.destinationData != null) {
                // The ad hash comes from the incoming event. If eventData has none, getString
                // throws, the exception is ignored, and the extra event is built without it.
                JSONObject localData = owner.getAgent().copyJSONObject(owner.destinationData);
                try {
                    localData.put(owner.EVENT_KEY_AD_HASH, eventData.getString(owner.EVENT_KEY_AD_HASH));
                } catch (JSONException ignored) {
                }

                // IMP_EXTRA is sent only when the payload carries at least one of these three
                // keys.
                if (localData.has(owner.EVENT_KEY_FINAL_URL) ||
                        localData.has(owner.EVENT_KEY_DESTINATION_URL) ||
                        localData.has(owner.EVENT_KEY_ADVERTISER_ID)) {
                    owner.sendEvent(owner.EVENT_IMP_EXTRA, owner.buildEventParams(localData, owner.adType, true));
                }
            }
        }
    }
}
