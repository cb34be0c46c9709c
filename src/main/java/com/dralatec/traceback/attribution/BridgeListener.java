/*
 * Receives one hook's callbacks and passes them on to its owning bridge. A JS message is split at
 * the first '?' into an event name and data, and the name picks one of five handlers: layout,
 * display, click, custom event or error report. A name that matches none of them is ignored.
 * Page-finished events trigger handleLayout again. Page starts are wrapped as nested JSON for
 * onWebChromeClientEvent. URL loads become click reports, subject to the owner's dispatch flag and
 * prefix list.
 */
package com.dralatec.traceback.attribution;

import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards {@link WebViewHook} callbacks to the owning
 * {@link AbstractWebViewBridge} as JSON payloads.
 */
final class BridgeListener implements WebViewListener {

    /**
     * Raw type. Package access reaches the owner's handleLayout, tracker, dispatchEnabled and
     * allowedPrefixes.
     */
    private AbstractWebViewBridge owner;

    BridgeListener(AbstractWebViewBridge ownerInstance) {
        this.owner = ownerInstance;
    }

    @Override
    public final void onMessage(WebView viewInstance, String callback,
                                      String raw) {
        // Messages have the form "<event>?<data>"
        String eventName = raw.substring(0, raw.indexOf('?'));
        // If the message has no '?', indexOf returns -1 and the event-name substring above throws.
        String eventData = raw.substring(raw.indexOf('?') + 1);

        // Each event name is a six-character constant read from decodeTable at its own offset.
        if (eventName.equals(decodeString(6, (char) 0, 0).intern())) {
            owner.handleLayout(viewInstance);
        } else if (eventName.equals(decodeString(6, (char) 0, 6).intern())) {
            JSONObject payload = AbstractWebViewBridge.parseJsonPayload(eventData);
            owner.putAttachedState(payload, viewInstance, owner.resolveData(viewInstance));
        } else if (eventName.equals(decodeString(6, (char) 0, 12).intern())) {
            // Uses the primary tracker's client wrapper, or null when no view has been attached.
            JSONObject payload = AbstractWebViewBridge.parseJsonPayload(eventData);
            owner.onAdClickedFromJs(
                payload,
                viewInstance,
                owner.tracker != null
                    ? owner.tracker.getClientWrapper()
                    : null,
                owner.resolveData(viewInstance)
            );
        } else if (eventName.equals(decodeString(6, '\u99eb', 18).intern())) {
            JSONObject payload = AbstractWebViewBridge.parseJsonPayload(eventData);
            // As in onAdDisplayedExtra, the stripped key is removed before the event is forwarded.
            payload.remove(EventKeys.STRIPPED_KEY);
            owner.onCustomEvent(
                payload,
                viewInstance,
                owner.resolveData(viewInstance)
            );
        } else if (eventName.equals(decodeString(6, (char) 0, 24).intern())) {
            JSONObject payload = AbstractWebViewBridge.parseJsonPayload(eventData);
            // optString returns an empty string for a missing field, so the report always gets
            // four strings.
            ErrorReporter.reportMessage(
                payload.optString(decodeString(6, '\u1bdd', 30).intern()),
                payload.optString(decodeString(6, '\u8ffd', 36).intern()),
                payload.optString(decodeString(6, '\ucdfc', 42).intern()),
                payload.optString(decodeString(6, (char) 0, 48).intern())
            );
        }
    }

    @Override
    public final void onPageFinished(WebView view) {
        // Runs handleLayout again, so a hook that became ready during the load can get the script.
        owner.handleLayout(view);
    }

    @Override
    public final void onPageStarted(WebView view, String url) {
        try {
            // Builds {EVENT_DATA_KEY: {PAGE_URL_KEY: url, EVENT_TYPE_KEY: PAGE_STARTED_EVENT}}.
            JSONObject attachValues = new JSONObject();
            attachValues.put(EventKeys.PAGE_URL_KEY,
                url);
            attachValues.put(
                EventKeys.EVENT_TYPE_KEY,
                EventKeys.PAGE_STARTED_EVENT);
            JSONObject childPacket =
                new JSONObject().put(EventKeys.EVENT_DATA_KEY,
                    attachValues);

            // Passes this listener itself as the client argument.
            owner.onWebChromeClientEvent(childPacket, view,
                this, owner.resolveData(view));
        } catch (Exception e) {
            ErrorReporter.logError(decodeString(23, (char) 0, 57).intern(),
                decodeString(29, (char) 0, 107).intern(), e, false);
        }
    }

    private final static char[] decodeTable = {};
    private final static long xorKey =
        -2793754705512792553L;

    /**
     * Output character pos is decodeTable[seed+pos] XOR pos*xorKey XOR key, cut to a char. It
     * reads len entries starting at seed.
     */
    private static String decodeString(int len, char key, int seed) {
        char[] buf = new char[len];
        int pos = 0;
        while (pos < len) {
            buf[pos] = (char) (decodeTable[seed + pos] ^ (pos * xorKey)
                                                       ^ key);
            pos++;
        }
        return new String(buf);
    }

    @Override
    public final void onLoadUrl(WebView view, String url, boolean userSolicited) {
        // When dispatch is turned off, URL loads are never reported.
        if (!owner.dispatchEnabled) return;

        // With a non-empty prefix list, a URL is reported only if it matches a prefix, and at most
        // once because of the break. With no list, every URL is reported.
        if (owner.allowedPrefixes != null && !owner.allowedPrefixes.isEmpty()) {
            for (Object allowed : owner.allowedPrefixes) {
                if (url.startsWith((String) allowed)) {
                    reportAdClick(view, url, userSolicited);
                    break;
                }
            }
        } else {
            reportAdClick(view, url, userSolicited);
        }
    }

    private void reportAdClick(WebView view, String url, boolean userSolicited) {
        JSONObject json = new JSONObject();
        try {
            json.put(EventKeys.CLICK_URL_KEY, url);
            json.put(EventKeys.CLICK_TYPE_KEY,
                    decodeString(3, (char) 0, 54).intern());
            json.put(EventKeys.ORIGINAL_URL_KEY, view.getOriginalUrl());

            // The solicited flag is added only when true and is otherwise absent.
            if (userSolicited) {
                json.put(EventKeys.USER_SOLICITED_KEY, true);
            }
        } catch (JSONException e) {
            // On a JSON failure the error is logged, and the partly filled object is still
            // reported below.
            String template = decodeString(23, (char) 0, 57).intern();
            String description = decodeString(27, '\u7312', 80).intern();
            LogUtils.LogError(template, description + e.getLocalizedMessage());
        }

        // Uses the same client wrapper fallback as the JS click path.
        owner.onAdClicked(
            json,
            view,
            owner.tracker != null
                ? owner.tracker.getClientWrapper()
                : null,
            owner.resolveData(view)
        );

    }
}
