/*
 * Marks a SafeRunnable as a callback for IConnectorAdListener.onCallbackReceived; it adds no
 * behaviour of its own.
 */
package com.dralatec.traceback;

public abstract class CallbackSafeRunnable extends SafeRunnable {
}
