/*
 * Receives the outcome of a JS function call: the result string on success, or an error message.
 */
package com.dralatec.traceback;

public interface JsCallback {

    void onResult(String result);

    void onError(String message);
}
