/*
 * Wraps a JsCallback so that onResult and onError both return right after posting a runnable
 * through the bridge. The wrapped callback is package-visible because those runnables call it.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.JsCallback;

final class JsCallbackForwarder implements JsCallback {

	final JsCallback callback;
	private AdEventBridge bridge;

	JsCallbackForwarder(AdEventBridge bridge, JsCallback jsCallback) {
		this.bridge = bridge;
		this.callback = jsCallback;
	}

	@Override
	public final void onResult(String result) {
		bridge.postOnConnectorThread(new JsResultRunnable(this, result));
	}

	@Override
	public final void onError(String message) {
		bridge.postOnConnectorThread(new JsErrorRunnable(this, message));
	}

}
