/*
 * Fallback that builds conversion data from a stored referrer when the SDK listener is installed
 * but has not yet delivered. Each run checks the owner's flags, resolves a map and hands it to
 * DispatchTask. When no referrer is found, the task reposts itself every 5000 ms, for at most 20
 * runs in total.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.appsflyer.AppsFlyerProperties;
import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class RetryTask extends SafeRunnable {
    private ConversionTracker owner;
    private Context context;
    private EventSink callback;

    RetryTask(ConversionTracker owner, Context context, EventSink callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        // A run skipped here does not repost itself, so the retry chain ends once DispatchTask has
        // run or if LoadTask never registered.
        if (owner.listenerRegistered && !owner.listenerReady) {
            try {
                // Counted before resolving, so failed runs count too: the first run makes it 1 and
                // the twentieth makes it 20, which stops the reposting.
                owner.attempts++;

                final Map map = resolveReferrerMap(context);
                ThreadUtils.runOnMainThread(new DispatchTask(owner,callback,map,context));
            } catch (Exception e) {
                // Only a RuntimeException, which resolveReferrerMap throws when it finds no
                // referrer, leads to another attempt; other exceptions end the chain.
                if (e instanceof RuntimeException && owner.attempts < 20) {
                    // new Handler() binds to the current thread's looper, which is the main one
                    // because this task was posted there.
                    new Handler().postDelayed(this, 5000);
                }
            }
        }
    }

    private static Map resolveReferrerMap(Context context) throws RuntimeException {
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences prefs = context.getSharedPreferences(ConversionTracker.decodeString(91, '\0', 14).intern(), 0);

        String referrer = AppsFlyerProperties.getInstance().getReferrer(context);


        // The SDK's referrer is used only when it contains the decoded marker; otherwise the
        // stored JSON copy is tried.
        if (referrer != null && referrer.length() > 0) {
            String host = ConversionTracker.decodeString(105, '\0', 9).intern();
            if (referrer.contains(host)) {
                return ConversionTracker.parseReferrer(context, referrer);
            }
        }

        final String referrerKey = ConversionTracker.decodeString(114, '\0', 13).intern();
        referrer = prefs.getString(referrerKey, null);
        if (referrer != null && referrer.length() > 0) {
            return ConversionTracker.parseJsonMap(referrer);
        }

        // This bare exception is the signal safeRun uses to schedule a retry.
        throw new RuntimeException();
    }
   }
