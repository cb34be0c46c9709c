/*
 * Posted by AdRegistry through ThreadUtils.runOnMainThread, this task creates or updates the view
 * ad in the registry's map with the current session and filter, then adds the listener.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import org.json.JSONObject;

final class ViewAdTask extends SafeRunnable {

    private AdRegistry registry;
    private JSONObject json;
    private ViewFilter filter;
    private IViewAdListener listener;

    ViewAdTask(AdRegistry registry, JSONObject json, ViewFilter filter, IViewAdListener listener) {
        this.registry = registry;
        this.json = json;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        // The map key joins four JSON fields and a fixed separator, and an absent field adds
        // optString's empty default.
        String id = json.optString(AdRegistry.decode((byte) 124, "", 14).intern())
                + AdRegistry.decode((byte) 116, "", 1).intern()
                + json.optString(AdRegistry.decode((byte) 37, "", 14).intern())
                + json.optString(AdRegistry.decode((byte) 47, "", 13).intern())
                + json.optString(AdRegistry.decode((byte) 91, "", 15).intern());
        ViewAd ad = registry.viewAds.get(id);
        if (ad == null) {
            ad = new ViewAd(registry.sessionId, json, filter);
            registry.viewAds.put(id, ad);
        } else {
            ad.update(registry.sessionId, json, filter);
        }
        // The listener is added on both paths, so registering again with the same key reaches the
        // same ad.
        ad.addListener(listener);
    }
}
