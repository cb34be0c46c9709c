/*
 * Tracks whether a connected network is available and tells registered listeners when one is
 * found. The constructor registers the receiver for one broadcast action on the application
 * context, and it stays registered until unregister is called. Each broadcast is checked first for
 * a boolean extra and otherwise by asking ConnectivityManager for the active network. The
 * connected flag and the listener set are guarded by the instance lock, and listeners are called
 * on a snapshot taken under that lock.
 */
package com.dralatec.traceback.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks whether the network is available,
 * and notifies the registered listeners when that changes.
 */
public final class NetworkReceiver extends BroadcastReceiver {

    /**
     * Each decoded char is the stored char XORed with its index times this key and with the
     * per-call key.
     */
    private static long stringKey;
    private static char[] encodedChars;

    private static String TAG;

    static {
        // Must run before any decode call, because TAG is decoded right after it.
        initDecoder();
        TAG = decode(187, '\u954b', 27).intern();
    }

    /**
     * Stays false until the first broadcast that finds a connected network.
     */
    private boolean connected = false;

    /**
     * A HashSet keeps one entry when the same listener is added twice.
     */
    private Set<BackgroundListener> listeners = new HashSet<>();
    private Context context;

    public NetworkReceiver(Context context) {
        // Registration and unregistration both go through this same application context.
        this.context = context.getApplicationContext();
        LogUtils.LogDebug(TAG, decode(0, '\0', 30).intern());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decode(30, '\u7952', 36).intern());
        this.context.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        context.unregisterReceiver(this);
    }

    public final synchronized void addListener(BackgroundListener listener) {
        listeners.add(listener);
    }

    public final synchronized void removeListener(BackgroundListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copying under the lock lets callbacks add or remove listeners without holding the lock or
     * changing the set being iterated.
     */
    private synchronized Set<BackgroundListener> copyListeners() {
        return new HashSet<>(listeners);
    }

    private void notifyListeners() {
        for (BackgroundListener listener :
                copyListeners()) {
            listener.onNetworkAvailable();
        }
    }

    // Walks a copy of the listeners without calling them.
    private void drainListeners() {
        for (BackgroundListener ignored :
                copyListeners()) {
        }
    }

    @Override
    public final void onReceive(Context context, final Intent intent) {
        try {
            // Uses the same decoded action as the filter, so any other action returns early.
            if (!intent.getAction().equals(decode(30, '\u7952', 36).intern())) {
                return;
            }
            LogUtils.LogDebug(TAG, decode(66, '\u99ad', 27).intern());

            // Defaults to false when the extra is absent, which falls through to the
            // ConnectivityManager check.
            boolean noConnectivity = intent.getBooleanExtra(decode(93, '\u2bf1', 14).intern(), false);

            // if no connectivity from the intent extra
            if (noConnectivity) {
                // there's no network!
                LogUtils.LogDebug(TAG, decode(107, '\u1dce', 31).intern());
                for (BackgroundListener ignored :
                        copyListeners()) {
                }
                // Only the flag is cleared; no listener callback is made on loss.
                setConnected(false);
                return;
            } else {
                // check the active network
                ConnectivityManager cm = (ConnectivityManager) this.context
                        .getSystemService(decode(175, '\u476b', 12).intern());
                // A null result and a network that is not connected both count as unavailable.
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean networkAvailable = false;
                if (activeNetwork != null) {
                    if (activeNetwork.isConnected()) {
                        networkAvailable = true;
                        LogUtils.LogDebug(TAG, decode(156, '\0', 8).intern() + activeNetwork.getTypeName()
                                + decode(164, '\0', 11).intern());
                    }
                }

                // no active or no connected network
                if (!networkAvailable) {
                    setConnected(false);
                    drainListeners();
                    return;
                }
                // there IS network!
                setConnected(true);
                // The flag is set first, so a listener calling isConnected sees true.
                notifyListeners();
                return;
            }
        } catch (Exception e) {
            // Any exception thrown in this method, including one from a listener callback, is
            // reported here and not rethrown.
            ErrorReporter.logError(TAG, decode(138, '\ud208', 18).intern(), e, false);
        }
    }

    public final synchronized boolean isConnected() {
        return connected;
    }

    private synchronized void setConnected(boolean value) {
        connected = value;
    }

    /**
     * Reads length chars starting at offset, e.g. offset 30 and length 36 use entries 30 through
     * 65.
     */
    private static String decode(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

    static void initDecoder() {
        encodedChars = new char[]{};
        stringKey = -4179786939602597366L;
    }
}
