package com.dralatec.traceback.attribution;

/**
 * Listener that issues the request again after the network state has changed.
 */
final class CompletionCallback implements BackgroundListener {
    private RequestTask outer;
    private ResultCallback callback;
    private RequestHandler.ResponseSupplier supplier;

    CompletionCallback(RequestTask task, ResultCallback callback, final RequestHandler.ResponseSupplier responseSupplier) {
        outer = task;
        this.callback = callback;
        supplier = responseSupplier;
    }

    /**
     * Stops listening and hands the request to the handler again.
     */
    @Override
    public final void onNetworkAvailable() {
        outer.handler.networkReceiver.removeListener(this);
        outer.handler.execute(callback, supplier);
    }
}
