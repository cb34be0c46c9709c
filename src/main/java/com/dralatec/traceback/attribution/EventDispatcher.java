/*
 * Deduplicates, samples and enriches error events before handing them to an EventSender.
 * trackEvent builds a key from location and message and skips repeats unless told not to or in
 * debug mode. It then rolls a random sample against the settings rate, builds the event, lets
 * every registered expander merge fields into it, and sends it. dispatchEvent runs the same
 * expansion for any category and splits two extra keys into a separate object. The expander set
 * and the sent-key set each have their own lock, so registration and tracking can run on different
 * threads.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatcher {

    private EventSender sender;
    private Set<ConnectorEventExpander> expanders;
    /**
     * Keys of events already tracked; this class only adds to it.
     */
    private Set<String> sentKeys;
    private SyncManager settings;

    public EventDispatcher(EventSender sender, SyncManager settings) {
        this.expanders = new HashSet<>();
        this.sentKeys = new HashSet<>();
        this.sender = sender;
        this.settings = settings;
    }

    final void dispatchEvent(String category, JSONObject data) {
        expandData(category, data);

        JSONObject dataExtra = new JSONObject();
        try {
            // remove both returns the value and takes it out of data, so each key is moved rather
            // than copied; with org.json, putting a null value (key absent) leaves the key out of
            // dataExtra.
            dataExtra.put(EventKeys.primaryExtraKey, data.remove(EventKeys.primaryExtraKey));
            dataExtra.put(EventKeys.secondaryExtraKey, data.remove(EventKeys.secondaryExtraKey));
        } catch (JSONException e) {
            // keys that could not be moved are left out of the extra data
        }

        sender.sendEventWithExtra(category, data, dataExtra);
    }

    private void expandData(String category, JSONObject data) {
        Iterator<ConnectorEventExpander> it;
        synchronized (expanders) {
            // Iterating a copy lets expanders run without holding the lock, and an addExpander
            // call during the loop cannot disturb the iteration.
            it = (new HashSet<ConnectorEventExpander>(expanders)).iterator();
        }
        while (it.hasNext()) {
            JSONObject expanded = it.next().getDataToExpand(category, data);
            if (expanded != null) {
                // Expanders run in HashSet order, so when two supply the same field, which merge
                // comes last is not fixed.
                JsonUtils.merge(data, expanded);
            }
        }
    }

    /**
     * Duplicate keys are always suppressed here unless debug mode is on, and no extra data is
     * attached.
     */
    public final void track(String tag, String message, String location, String stackTrace) {
        trackEvent(tag, message, location, stackTrace, null, false);
    }

    public final void trackEvent(String tag, String message, String location, String stackTrace, JSONObject extra, boolean ignoreDuplicateKey) {
        String key;
        synchronized (sentKeys) {
            key = location + decodeString("").intern() + message;

            // Check if event was already sent before
            if (sentKeys.contains(key) && !ignoreDuplicateKey && !settings.isDebugMode()) {
                return;
            }

            // If not, add it to the set and send
            sentKeys.add(key);
        }

        // Uniform in [0, 100): with a rate of 25, a roll of 30 drops the event and 10 sends it; a
        // rate of 100 always sends.
        double randomSample = Math.random()*100;

        // Events are sampled by the configured rate, or always sent when no rate is available
        if (randomSample < (settings != null && settings.isLoaded() ? settings.getSampleRate() : 100.0)) {
            JSONObject data = EventSender.createEvent(tag, message, location, stackTrace, extra);
            expandData(decodeString("").intern(), data);
            sender.sendEvent(decodeString("").intern(), data);
        } else {
            LogUtils.LogDebug(decodeString("").intern(), decodeString("").intern());
        }
    }

    /**
     * Adding an expander equal to one already present leaves a single entry.
     */
    public final void addExpander(ConnectorEventExpander expander) {
        synchronized (expanders) {
            expanders.add(expander);
        }
    }

    private static long magic = -2273262921864607565L;

    // The first char of the encoded string is the key for the remaining chars
    private static String decodeString(String encodedString){
        char[] encodedChars = encodedString.toCharArray();
        char dkey = encodedChars[0];
        char[] decodedChars = new char[encodedChars.length - 1];
        for (int i = 1; i < encodedChars.length; ++i) {
            // Each char is XORed with its index times the key and with the low 16 bits of magic,
            // then truncated back to a char.
            decodedChars[i - 1] = (char) (encodedChars[i] ^ i * dkey ^ magic);
        }

        return new String(decodedChars);
    }
}
