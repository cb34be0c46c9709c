/*
 * Has one abstract method, so a lambda or method reference can implement it.
 */
package com.dralatec.traceback.attribution;

/**
 * Listener of NetworkReceiver, called when the network is available again.
 */
public interface BackgroundListener {

    void onNetworkAvailable();
}
