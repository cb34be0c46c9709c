/*
 * Builds SdkClasses when RobolectricCheck.isEnabled() is true, otherwise ProviderClassesBase, both
 * from the same context and dispatcher.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

public final class ReporterFactory {
    public static AnalyticsManager create(Context context, EventSender dispatcher) {
        return RobolectricCheck.isEnabled() ? new AnalyticsManager.SdkClasses(context, dispatcher) : new AnalyticsManager.ProviderClassesBase(context, dispatcher);
    }
}
