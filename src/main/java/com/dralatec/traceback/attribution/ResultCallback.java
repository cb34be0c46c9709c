/*
 * Callback that receives an HttpResponse on success, or a response and message on failure.
 */
package com.dralatec.traceback.attribution;

public interface ResultCallback {

    public void onSuccess(HttpResponse response);

    public void onFailure(HttpResponse response, String message);

}
