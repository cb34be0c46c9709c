/*
 * Contract for loading referrer data from a Context and reporting it through an EventSink.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

public interface ReferrerLoader {
    void load(Context context, EventSink eventSink);
}
