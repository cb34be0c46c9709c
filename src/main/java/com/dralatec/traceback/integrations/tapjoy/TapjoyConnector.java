/*
 * Plugs Tapjoy ad tracking into the DralatecConnector lifecycle. The getters report static name
 * and version strings, initialize creates the TapjoyAdListener, setConfig passes it each new
 * session id, and shutdown tears it down. initialize must run before setConfig or shutdown, since
 * both dereference adListener.
 */
package com.dralatec.traceback.integrations.tapjoy;

import android.content.Context;

import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.attribution.SessionId;

/**
 * The connector for Tapjoy's ads: its TapjoyAdListener watches the Tapjoy ad activities.
 */
public final class TapjoyConnector extends DralatecConnector {

    // Hidden names and versions, declared without a value
    public static String CONNECTOR_NAME;
    public static String CONNECTOR_DISPLAY_NAME;
    public static String CONNECTOR_VERSION;
    public static String SDK_VERSION;
    public static String MIN_SDK_VERSION;
    public static String MAX_SDK_VERSION;
    public static String MIN_AGENT_VERSION;

    /**
     * Null until initialize, and shutdown does not clear it.
     */
    private TapjoyAdListener adListener;

    public TapjoyConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public String getConnectorName() {
        // Each getter returns its static field as it stands, which is null unless assigned
        // elsewhere.
        return CONNECTOR_NAME;
    }

    @Override
    public String getConnectorDisplayName() {
        return CONNECTOR_DISPLAY_NAME;
    }

    @Override
    public String getConnectorVersion() {
        return CONNECTOR_VERSION;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getMinSdkVersion() {
        return MIN_SDK_VERSION;
    }

    @Override
    public String getMaxSdkVersion() {
        return MAX_SDK_VERSION;
    }

    @Override
    public String getMinAgentVersion() {
        return MIN_AGENT_VERSION;
    }

    @Override
    public void initialize() {
        // Each call builds a fresh listener around this connector and overwrites the field.
        adListener = new TapjoyAdListener(this);
    }

    @Override
    public void shutdown() {
        adListener.destroy();
        adListener.unregisterFromAllEvents();
    }

    @Override
    public void setConfig(SessionId sessionId) {
        adListener.updateSessionId(sessionId);
    }
}
