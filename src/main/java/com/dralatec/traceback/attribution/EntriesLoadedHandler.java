/*
 * Takes the raw stored entries from the key/value store, turns their keys into package names and
 * asks the package reader which of those packages are installed, passing an EntryUpdater that
 * builds the final results. The raw entries and an empty result map go to that updater, which
 * fills the map and finally calls the original LoadCallback.
 */
package com.dralatec.traceback.attribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges the store's map callback to the package lookup. It keeps the cache, for its reader and
 * store, and the caller's callback until EntryUpdater finishes.
 */
final class EntriesLoadedHandler implements KeyValueStore.MapCallback {

    final EventCache eventCache;
    final EventCache.LoadCallback callback;

    EntriesLoadedHandler(final EventCache eventCache, final EventCache.LoadCallback callback) {
        this.eventCache = eventCache;
        this.callback = callback;
    }

    @Override
    public void onResult(final HashMap<String, String> allEntries) {
        final Map<String, JSONObject> finalResult = new HashMap<>();
        List<String> packagesToCheck = new ArrayList<>();
        for (String packageKey : allEntries.keySet()) {
            // Strip the cache key prefix to get the package name
            packagesToCheck.add(packageKey.substring(EventCache.decodeString(188, '\0', 19).intern().length()));
        }
        // The result map starts empty here and is filled only inside EntryUpdater.onPackagesFound.
        this.eventCache.packageInfoReader.findInstalledPackages(packagesToCheck, new EntryUpdater(this, allEntries, finalResult));
    }
}
