/*
 * A marker type passed as the child filter to the ViewAds handler and view listener setups; it
 * declares no methods.
 */
package com.dralatec.traceback;

public interface ViewFilter {
}
