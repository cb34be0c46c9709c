/*
 * The contract a connector keeps: its names and version, the version of the ad SDK it watches with
 * min and max bounds, the lowest agent version it needs, and initialize, shutdown and a session ID
 * setter.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.attribution.SessionId;

/**
 * A connector watches the ads of one ad SDK. ConnectorManager loads, starts and shuts it down.
 */
public interface IConnector {

    String getConnectorName();

    String getConnectorDisplayName();

    String getConnectorVersion();

    String getSdkVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    String getMinAgentVersion();

    void initialize();

    void shutdown();

    void setConfig(SessionId sessionId);
}
