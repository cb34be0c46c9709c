/*
 * sendEventWithExtra starts a chain of callbacks: EventBuilder builds the event, TimeSync adds its
 * times, and EventStore saves it. Each save triggers flush, which loads up to BATCH_SIZE records,
 * wraps them in one batch through EventBuilder and posts it to the server base URL with
 * RequestHandler. Records are deleted only after a successful response, so a failed post leaves
 * them for the flush of a later save.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's events. Each event is built, merged with the server time and stored; the stored
 * events are then posted to the server in batches, and removed from the store once it takes them.
 */
public final class EventSender {

    // names of the store, of its keys and of the error report fields; they are hidden and have no value here
    public static String LOG_TAG;
    public static String STORE_NAME;
    public static String STORE_SECRET;
    public static String KEY_PREFIX;
    public static String EVENT_SOURCE;
    public static String ERROR_TAG_KEY;
    public static String ERROR_MESSAGE_KEY;
    public static String ERROR_LOCATION_KEY;
    public static String ERROR_STACK_TRACE_KEY;
    public static String ERROR_EXTRA_KEY;

    // the session type that TimeSync compares, as SyncManager builds it
    private static final int SESSION_TYPE = 1;
    /**
     * Upper bound of records posted in one request. With 250 stored, one flush posts at most 100
     * and the rest wait for later saves, since each save triggers only one flush.
     */
    private static final int BATCH_SIZE = 100;

    private final EventBuilder builder;
    private final EventStore store;
    private final RequestHandler requestHandler;
    private final String url;
    private final TimeSync timeSync;

    public EventSender(Context context, RequestHandler requestHandler, String serverBase, TimeSync timeSync) {
        // The static names are read here, so they must be set before the first EventSender is
        // built; otherwise null is passed on.
        this.builder = new EventBuilder(context, new EventConfig(), SESSION_TYPE, EVENT_SOURCE);
        this.store = new EventStore(LOG_TAG, KEY_PREFIX, new KeyValueStore(context, STORE_NAME, STORE_SECRET));
        this.requestHandler = requestHandler;
        this.url = serverBase;
        this.timeSync = timeSync;
    }

    /**
     * Builds the payload of an error report.
     */
    static JSONObject createEvent(String tag, String message, String location, String stackTrace, JSONObject extra) {
        JSONObject event = new JSONObject();
        try {
            event.put(ERROR_TAG_KEY, tag);
            event.put(ERROR_MESSAGE_KEY, message);
            event.put(ERROR_LOCATION_KEY, location);
            event.put(ERROR_STACK_TRACE_KEY, stackTrace);
            event.put(ERROR_EXTRA_KEY, extra);
        } catch (JSONException ex) {
            // JSONException is rethrown unchecked so callers need no try block. put rejects a null
            // name, so the report fails when an ERROR_* key has not been set.
            throw new RuntimeException(ex);
        }
        return event;
    }

    public final void sendEvent(String name, JSONObject data) {
        // Without extra, EventBuildTask falls back to its default partner.
        sendEventWithExtra(name, data, null);
    }

    public final void sendEventWithExtra(String name, JSONObject data, JSONObject extra) {
        builder.postEvent(name, data, extra, true, new EventBuilder.EventCallback() {
            @Override
            public final void onEventGenerated(JSONObject event) {
                // Times are merged before saving, so the stored copy carries them too.
                timeSync.mergeInto(event);
                store.saveEvent(EventStore.fromJson(event), new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        flush();
                    }
                });
            }
        });
    }

    /**
     * Posts a batch of the stored events; they are deleted once the server has taken them.
     */
    final void flush() {
        store.loadEvents(BATCH_SIZE, new EventStore.EventsCallback() {
            @Override
            public final void onEvents(final List<JsonRecord> events) {
                if (events.isEmpty()) {
                    return;
                }
                JSONArray array = new JSONArray();
                for (JsonRecord record : events) {
                    // Only each record's data goes into the array; the records themselves are kept
                    // so they can be deleted after success.
                    array.put(record.getData());
                }
                // false asks EventBuilder for no device info on the batch, while single events
                // pass true.
                builder.postEvents(array, false, new EventBuilder.EventCallback() {
                    @Override
                    public final void onEventGenerated(JSONObject batch) {
                        requestHandler.request(url, batch, new ResultCallback() {
                            @Override
                            public final void onSuccess(HttpResponse response) {
                                // Deletes exactly the records loaded for this batch, so events
                                // saved in the meantime stay for a later flush.
                                for (JsonRecord record : events) {
                                    store.deleteEvent(record);
                                }
                            }

                            @Override
                            public final void onFailure(HttpResponse response, String message) {
                                // the events stay stored for the next flush
                            }
                        });
                    }
                });
            }
        });
    }
}
