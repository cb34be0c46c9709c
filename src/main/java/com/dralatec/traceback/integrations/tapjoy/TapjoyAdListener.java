/*
 * Connects Tapjoy ad activities to the agent's event system and holds the per-ad state that the
 * handler classes in this package share. setupListeners and destroy attach and detach activity
 * listeners for the ad unit and content activities, and for the action-handler and browser
 * activities only when the resolver confirms those classes. register maps each combined event name
 * to one handler. Handlers read placement data from the live activity with findPlacementData,
 * parse response text with extractParam, and wrap every outgoing payload with buildEventParams.
 * String constants are rebuilt at run time by decodeString from a table filled when the class
 * loads.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.app.Activity;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.attribution.AdEventBridge;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TJContentActivity;
import com.tapjoy.TJPlacementData;
import com.tapjoy.mraid.view.ActionHandler;
import com.tapjoy.mraid.view.Browser;
import com.tapjoy.mraid.view.MraidView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

final class TapjoyAdListener extends AdEventBridge {

	/**
	 * Character table read by decodeString. Each call reads length chars starting at offset, so
	 * offset plus length must stay within the table.
	 */
	private static char[] encodedChars;
	private static long decodeKey;

	/**
	 * Set back to 1 on each display; the click handler increments it for each repeat display.
	 */
	int clickCount = 1;
	String adKind;
	String placementName;
	String placementId;
	JSONObject extraData;
	Advertising.AdType adType;
	String clickUrl;

	/**
	 * Destination URL or advertiser id found at display time, or null. It is merged into click,
	 * close and video-completed events.
	 */
	JSONObject destinationData;

    static {
        // Runs once at class load. Any failure is rethrown unchanged through rethrow, so class
        // initialization fails.
        try {
            char[] chars = new char[627];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 627);
            encodedChars = chars;
            decodeKey = -7607353835620185711L;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public TapjoyAdListener(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void register() {
        // Browser events are registered only under the same class check that setupListeners uses
        // before listening to the browser activity.
        if (MraidClassResolver.create(this.getAgent().isRobolectric()).verifyBrowserClass()) {
            // Each name joins the base event, a one-character separator and an activity tag. The
            // tag matches the one that buildBrowserParams or buildAdUnitParams puts in its
            // activity params.
            this.registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(0, '\u8018', 1).intern() + decodeString(1, '\u77ea', 13).intern(), new TapjoyBrowserDisplayedEvent(this));
            this.registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(0, '\u8018', 1).intern() + decodeString(1, '\u77ea', 13).intern(), new TapjoyBrowserClickedEvent(this));
            this.registerForEvent(EVENT_INTG_AD_CLOSED + decodeString(0, '\u8018', 1).intern() + decodeString(1, '\u77ea', 13).intern(), new TapjoyBrowserClosedEvent(this));
        }
        // These four handlers are registered for the ad unit tag without any class check.
        this.registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(0, '\u8018', 1).intern() + decodeString(14, '\0', 18).intern(), new TapjoyAdDisplayedEvent(this));
        this.registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(0, '\u8018', 1).intern() + decodeString(14, '\0', 18).intern(), new TapjoyClickUrlEvent(this));
        this.registerForEvent(EVENT_CUSTOM + decodeString(0, '\u8018', 1).intern() + decodeString(14, '\0', 18).intern(), new TapjoyCustomEvent(this));
        this.registerForEvent(EVENT_INTG_AD_CLOSED + decodeString(0, '\u8018', 1).intern() + decodeString(14, '\0', 18).intern(), new TapjoyAdClosedEvent(this));
    }

    @Override
    public final void destroy() {
        MraidClassResolver resolver = MraidClassResolver.create(this.getAgent().isRobolectric());
        // Removes the listeners that setupListeners adds, under the same class checks, using param
        // objects built the same way.
        this.removeActivityListener(buildAdUnitParams(resolver));
        this.removeActivityListener(buildActivityParams(TJContentActivity.class));
        if (resolver.verifyActionHandlerClass()) {
            this.removeActivityListener(buildActivityParams(ActionHandler.class));
        }
        if (resolver.verifyBrowserClass()) {
            this.removeActivityListener(buildBrowserParams());
        }
    }

    @Override
    public final void setupListeners() {
        MraidClassResolver resolver = MraidClassResolver.create(this.getAgent().isRobolectric());
        if (resolver.verifyBrowserClass()) {
            this.setupActivityListener(buildBrowserParams());
        }
        this.setupActivityListener(buildAdUnitParams(resolver));
        this.setupActivityListener(buildActivityParams(TJContentActivity.class));
        if (resolver.verifyActionHandlerClass()) {
            this.setupActivityListener(buildActivityParams(ActionHandler.class));
        }

    }

    /**
     * Each builder returns what it managed to fill; a JSONException is only logged, so a partial
     * object can be returned.
     */
    private static JSONObject buildBrowserParams() {
        JSONObject params = new JSONObject();
        try {
            params.put(decodeString(32, '\u0cd3', 14).intern(), Browser.class.getName());
            params.put(decodeString(46, '\u60bf', 14).intern(), decodeString(1, '\u77ea', 13).intern());
            params.put(decodeString(60, '\u34d0', 16).intern(), true);
            params.put(decodeString(76, '\0', 9).intern(), "");
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(85, '\0', 22).intern(), decodeString(107, '\0', 29).intern() + e + decodeString(136, '\uc848', 3).intern() + e.getLocalizedMessage());
        }
        return params;
    }

    /**
     * These params carry a tag that register does not listen on.
     */
    private static JSONObject buildActivityParams(Class<?> klass) {
        JSONObject params = new JSONObject();
        try {
            params.put(decodeString(32, '\u0cd3', 14).intern(), klass.getName());
            params.put(decodeString(46, '\u60bf', 14).intern(), decodeString(139, '\ub827', 14).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(85, '\0', 22).intern(), decodeString(107, '\0', 29).intern() + e + decodeString(136, '\uc848', 3).intern() + e.getLocalizedMessage());
        }
        return params;
    }

    /**
     * Ad unit params also carry the agent's web-view script and, only when that class is verified,
     * the MRAID view class name.
     */
    private JSONObject buildAdUnitParams(MraidClassResolver resolver) {
        JSONObject params = new JSONObject();
        try {
            params.put(decodeString(32, '\u0cd3', 14).intern(), TJAdUnitActivity.class.getName());
            params.put(decodeString(46, '\u60bf', 14).intern(), decodeString(14, '\0', 18).intern());
            params.put(decodeString(153, '\uef6c', 10).intern(), this.getWebViewJs());
            if (resolver.verifyMraidViewClass()) {
                params.put(decodeString(163, '\0', 22).intern(), MraidView.class.getName());
            }
            params.put(decodeString(60, '\u34d0', 16).intern(), true);
            params.put(decodeString(76, '\0', 9).intern(), "");
            params.put(decodeString(185, '\u0e33', 17).intern(), true);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(85, '\0', 22).intern(), decodeString(107, '\0', 29).intern() + e + decodeString(136, '\uc848', 3).intern() + e.getLocalizedMessage());
        }
        return params;
    }

	/**
	 * Reads the first field of type TJPlacementData on the activity by reflection. Any exception
	 * is reported and null is returned, and every caller checks for null before use.
	 */
	final TJPlacementData findPlacementData(Activity activity) {
		TJPlacementData placementData = null;
		try {
			Field field = this.getAgent().getFirstFieldOfType(activity, TJPlacementData.class);
			field.setAccessible(true);
			placementData = (TJPlacementData) field.get(activity);
		} catch (Exception e) {
			this.getAgent().sendErrorForIntegration(
					decodeString(85, '\0', 22).intern(),
					decodeString(202, '\u7a31', 30).intern() + e.getLocalizedMessage(),
					this.getConnector().getConnectorDisplayName(),
					e
			);
		}
		return placementData;
	}

	/**
	 * Returns the value after the first occurrence of param: the text up to the next comma, with
	 * the one-character string removed, split on the separator, element 1. For a cut of param,
	 * separator, x, separator, y it returns only x. A missing param, a missing comma or a missing
	 * separator each throw inside and give null.
	 */
	static String extractParam(String response, String param) {
		String paramResult = null;
		try {
			String firstCut = response.substring(response.indexOf(param));
			String toPrune = firstCut.substring(0, firstCut.indexOf(','));
            toPrune = toPrune.replace(decodeString(313, '\0', 1).intern(), "");
            paramResult = toPrune.split(decodeString(0, '\u8018', 1).intern())[1];
		} catch (Exception ignored) {

		}

		return paramResult;
	}

	/**
	 * Starts from copyJSONObject(original). With withAdData it adds the shared ad fields, and a
	 * null field drops its key. It always adds the integration name, a fixed integration version
	 * and the SDK version. A JSONException is logged and the partly built object is returned.
	 */
	JSONObject buildEventParams(JSONObject original, Advertising.AdType adType, boolean withAdData) {
		JSONObject data = this.getAgent().copyJSONObject(original);
		try {
			if (withAdData) {
                data.put(decodeString(560, '\0', 11).intern(), placementName);
				data.put(decodeString(571, '\u62ab', 8).intern(), adKind);
                if (extraData != null) {
					// placementId, clickUrl and the ad type are put after the extraData entries,
					// so they win on a shared key.
					this.getAgent().copyJSONEntries(data, extraData);
				}
				data.put(decodeString(579, '\0', 8).intern(), placementId);
				data.put(decodeString(587, '\ue905', 8).intern(), clickUrl);
				data.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
			}
			data.put(EVENT_KEY_INTEGRATION, this.getConnector().getConnectorName());
			data.put(EVENT_KEY_IV, decodeString(595, '\0', 5).intern());
			data.put(EVENT_KEY_SIV, this.getConnector().getSdkVersion());
		} catch (JSONException e) {
			LogUtils.LogError(decodeString(85, '\0', 22).intern(), decodeString(600, '\udfc6', 27).intern() + e.getLocalizedMessage());
		}
		return data;
	}

    // Rebuilds a string from the encoded character table.
    static String decodeString(int offset, char key, int length) {
        // Each output char is the table char at offset plus index, XORed with index times
        // decodeKey and with key, keeping the low 16 bits. At index 0 the product is 0, so with a
        // zero key the first char is the table char itself.
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as an unchecked type at the call site. The
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
        // the block end.
        throw (T) thrown;
    }
}
