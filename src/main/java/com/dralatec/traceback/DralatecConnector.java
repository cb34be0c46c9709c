/*
 * Holds what every connector shares: the Context and IAgent it was built with, plus a lazily made
 * JsContext that runs the injected script. Subclasses supply names and versions through
 * IConnector, and the full version is simply getSdkVersion.
 */
package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.attribution.JsContextImpl;
import com.dralatec.traceback.attribution.WebViewBridge;

import org.json.JSONObject;

/**
 * Base of the connectors. ConnectorManager builds each subclass through its public
 * (Context, IAgent) constructor.
 */
public abstract class DralatecConnector implements IConnector {

    // the JS injected into ad web views; hidden, no value here
    private static String jsSource;

    private Context context;
    private IAgent agent;
    private JsContext jsContext;

    public DralatecConnector(Context context, IAgent agent) {
        this.context = context;
        this.agent = agent;
    }

    public IAgent getAgent() {
        return agent;
    }

    public Context getContext() {
        return context;
    }

    public String getFullSdkVersion() {
        return getSdkVersion();
    }

    public String getJsSource() {
        return jsSource;
    }

    /**
     * Runs a function of the connector's JS in a hidden web view and hands its result to the callback.
     */
    public void callJsFunction(JsCallback callback, String function, Object... args) {
        // The lock ensures only one JsContext is made even if two threads make the first call
        // together; the function call itself runs outside the lock.
        synchronized (this) {
            if (jsContext == null) {
                // Built on first use, so a connector that never calls JS never creates the web
                // view bridge.
                jsContext = new JsContextImpl(new WebViewBridge(context), getJsSource());
            }
        }
        jsContext.callFunction(callback, function, args);
    }

    /**
     * The connector's regex, query parameter and key arrays. No connector config is delivered in
     * this tree, so it is empty: no array is set.
     */
    public JSONObject getRemoteConfigJson() {
        return new JSONObject();
    }
}
