/*
 * Defines the single callback a SyncManager hands itself to when configuration arrives.
 */
package com.dralatec.traceback.attribution;

public interface TimeListener {

	void onConfig(SyncManager manager);
}
