/*
 * Immutable result of one HTTP exchange: body text, status code and message, and the elapsed time
 * measured by the caller. The nested Status groups code and message and is created in the
 * constructor.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpResponse {

    private Status status;
    private String body;
    private long duration;

    /**
     * The body may be null when reading failed; the code and message are stored as given.
     */
    public HttpResponse(String body, int code, String message, long duration) {
        this.body = body;
        this.duration = duration;
        this.status = new Status(code, message);
    }

    public static final class Status {

        private int code;
        private String message;

        public Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public final int getCode() {
            return code;
        }

        public final String getMessage() {
            return message;
        }
    }

    public final String getBody() {
        return body;
    }

    /**
     * A null or empty body yields an empty object instead of an error; non-empty text that is not
     * a JSON object throws JSONException.
     */
    public final JSONObject toJson() throws JSONException {
        return !TextUtils.isEmpty(body) ? new JSONObject(body) : new JSONObject();
    }

    public final Status getStatus() {
        return status;
    }

    public final long getDuration() {
        return duration;
    }
}
