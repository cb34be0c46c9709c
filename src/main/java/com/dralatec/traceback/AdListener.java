/*
 * Two host callbacks, each given the ad's source and type: one fires when the ad is shown, the
 * other when it closes.
 */
package com.dralatec.traceback;

/**
 * The host's listener for the ads that the connectors see shown and closed.
 */
public interface AdListener {

    void adDisplayed(String source, Advertising.AdType adType);

    void adClosed(String source, Advertising.AdType adType);
}
