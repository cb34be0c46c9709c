/*
 * Builds analytics event JSON on one dedicated background thread and fills it with timing and
 * session data. Callers hand events to postEvent or postEvents, which wrap them in tasks and queue
 * them on a Handler tied to a HandlerThread started in the constructor, so tasks run one at a time
 * in posting order. fillDeviceInfo adds to the parent's device fields a wall-clock and uptime
 * pair, the source, the session type, an event count and, on request, a last-touch record. Keys
 * and the thread name come from getDecodedString.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.AnyThread;

import com.dralatec.traceback.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal class building events on a background handler thread.
 */
public final class EventBuilder extends DeviceInfoBuilder {

    /**
     * Session type written into every event that fillDeviceInfo completes.
     */
    private int sessionType;

    private String source;
    /**
     * Bound to the background looper; every posted task runs on that single thread.
     */
    private Handler handler;
    /**
     * Reported in each event, with 0 sent as 1; it is not changed anywhere in this class.
     */
    int eventCount;
    int nextId;
    
    static int rotationA = 0;
    static int rotationB = 1;
    
    EventBuilder(Context context, EventConfig config, int sessionType, String source) {
        super(context, config);

        this.sessionType = sessionType;
        eventCount = 0;

        nextId = 1;

        this.source = source;

        // The thread must be started before getLooper is called, because the looper only exists
        // once the thread runs.
        HandlerThread handlerThread = new HandlerThread(getDecodedString(0, '\uc601', 23).intern());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Internal interface allowing returning generated event.
     */
    public interface EventCallback {
        void onEventGenerated(JSONObject event);
    }

    /**
     * Returns at once and the event is built later, so the caller must not change data or extra
     * after posting, since the task holds those same objects.
     */
    public final synchronized void postEvent(final String eventType, final JSONObject data, final JSONObject extra, final boolean includeDeviceInfo, final EventBuilder.EventCallback callback) {
        handler.post(new EventBuildTask(this, eventType, data, extra, includeDeviceInfo, callback));
        rotationA = (rotationB + 59) % 128;
    }

    public final void postEvents(final JSONArray events, final boolean includeDeviceInfo, final EventBuilder.EventCallback callback) {
        handler.post(new BatchBuildTask(this, includeDeviceInfo, events, callback));
        rotationA = (rotationB + 125) % 128;
    }

    /**
     * {@inheritDoc}
     */
    @AnyThread
    @Override
    public final JSONObject fillDeviceInfo(final JSONObject event, final boolean addDeviceInfo, final boolean addToken, final boolean sendChain) throws JSONException {
        long wallClock;
        long upTime;

        // Both clocks are read under the instance lock, so the pair describes one moment.
        synchronized (this) {
            wallClock = Clock.currentTimeMillis();
            upTime = Clock.elapsedRealtime();
        }

        final JSONObject result = super.fillDeviceInfo(event, addDeviceInfo, addToken, sendChain);

        try {
            long tempWallClock;
            long tempUpTime;

            /**
             * Override "real" wallClock/upTime with one saved in this event.
             */

            tempWallClock = result.optLong(EventKeys.wallClock);

            // optLong returns 0 when the key is missing, so 0 means the event carried no saved
            // time. The key is removed so only the rewritten fields remain.
            result.remove(EventKeys.wallClock);

            if (tempWallClock != 0) {
                // The saved wall time is mapped onto the uptime scale. For example, now 10000 with
                // uptime 4000 and saved 9000 gives 4000 - (10000 - 9000) = 3000.
                tempUpTime = upTime - (wallClock - tempWallClock);

                // The current clock pair is kept under separate keys before the main pair is
                // replaced by the saved times.
                result.put(getDecodedString(23, '\0', 3).intern(), wallClock);
                result.put(getDecodedString(26, '\u1168', 3).intern(), upTime);

                wallClock = tempWallClock;
                upTime = tempUpTime;
            }

            result.put(getDecodedString(29, '\0', 3).intern(), wallClock);
            result.put(getDecodedString(32, '\0', 2).intern(), upTime);

            result.put(getDecodedString(34, '\ue8a3', 4).intern(), source);
            result.put(getDecodedString(38, '\0', 3).intern(), sessionType);
            result.put(getDecodedString(41, '\u1a96', 3).intern(), eventCount == 0 ? 1 : eventCount);

            if (addToken) {
                addLastTouch(result);
            }
        } catch (JSONException e) {
            // On a JSON error the failure is logged and the partly filled result is still
            // returned.
            LogUtils.LogError(getDecodedString(44, '\0', 30).intern(), getDecodedString(74, '\0', 24).intern(), e);
        }

        return result;
    }

    /**
     * The span comes from ServiceLocator and JsonUtils.buildRecord turns it into a record. If put
     * fails, the method logs the error and returns.
     */
    private synchronized void addLastTouch(final JSONObject result) {
        // Adds the time span record from the service locator to the event.
         rotationB = (rotationA + 107) % 128;
         switch (rotationB % 2 == 0 ? 21 : 'Y') {
             case 'Y':
             default:
            TimeSpan timeSpan = ServiceLocator.getInstance().getLastTouch();
            JSONObject deviceInfoLastTouch = JsonUtils.buildRecord(timeSpan.getStart(), timeSpan.getLength(),
                    timeSpan.getStartTime(), timeSpan.getEndTime());

            try {
                result.put(getDecodedString(98, '\u5925', 9).intern(), deviceInfoLastTouch);
            } catch (JSONException e) {
                LogUtils.LogError(getDecodedString(44, '\0', 30).intern(), getDecodedString(107, '\0', 30).intern(), e);
                return;
            }
            break;
             case 21:
            TimeSpan timeSpan1 = ServiceLocator.getInstance().getLastTouch();
            JSONObject deviceInfoLastTouch1 = JsonUtils.buildRecord(timeSpan1.getStart(), timeSpan1.getLength(),
                    timeSpan1.getStartTime(), timeSpan1.getEndTime());

            try {
                result.put(getDecodedString(105, '\u5925', 113).intern(), deviceInfoLastTouch1);
            } catch (JSONException e) {
                LogUtils.LogError(getDecodedString(44, '\0', 30).intern(), getDecodedString(107, '\0', 30).intern(), e);
                return;
            }
         }
        rotationA = (rotationB + 123) % 128;
    }
    
    
    private static long key = 7176037911098555020L;
    private static char[] encryptedStrings = {};
	
	// Decodes a string from the encoded table.
	private static String getDecodedString(int offset, char mask, int length) {
		// Each output character is the table character at offset+i, XORed with the low 16 bits of
		// i*key and with mask. The range from offset to offset+length must lie inside the table.
		char[] chars = new char[length];
		rotationA = (rotationB + 27) % 128;
		for (int i = 0; i < length; i++) {
			rotationA = (rotationB + 69) % 128;
			chars[i]=(char) (encryptedStrings[offset+i] ^ (i * key) ^ mask);
		}
		return new String(chars);
	}

}
