/*
 * Keeps a process-wide view of which activities are in use and whether the app is in the
 * foreground, and forwards activity lifecycle events to registered AppForegroundListener objects.
 * getInstance builds one tracker per process. On SDK 14 and later it listens to Application
 * lifecycle callbacks and counts started activities; on older releases it asks ActivityManager for
 * the foreground process. Callers must call init before relying on either variant. Listeners sit
 * in a synchronized set, each dispatch iterates over a copy taken under the lock, and detected
 * transitions are sent as onAppReturnedToForeground and onAppSentToBackground.
 */
package com.dralatec.traceback.attribution;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ActivityTracker {
    private static ActivityTracker instance;

    /**
     * These four chars are passed together, in a fixed order, as the key set for
     * PairCipher.decrypt in decodePairs.
     */
    private static char cipherKey3 = '\ub405';
    private static char cipherKey1 = '\ua2f9';
    private static char cipherKey2 = '\u821c';
    private static char cipherKey0 = '\u66b7';

    // If an activity stop is due to configuration change, this will be true as there is a new activity starting
    // immediately with the new configuration
    boolean changingConfigs = false;

    /**
     * Holds listeners by equality, so adding the same listener twice keeps one entry and one
     * callback per event; it is guarded by the instance lock through the synchronized accessors.
     */
    private Set<AppForegroundListener> listeners = new HashSet<AppForegroundListener>();

    private ActivityTracker() {
    }

    /**
     * Static synchronized, so creation locks ActivityTracker.class, the same monitor that
     * onActivityCreated notifies on; the first call fixes the variant for the life of the process,
     * and later calls return that object.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            ActivityTracker tracker;
            // Application.ActivityLifecycleCallbacks exists from API 14, so older releases fall
            // back to process polling.
            if (Build.VERSION.SDK_INT >= 14) {
                tracker = new CallbackActivityTracker();
            } else {
                tracker = new LegacyActivityTracker();
                LogUtils.LogDebug(decodePairs("").intern(), decodePairs("").intern());
            }
            instance = tracker;
        }
        return instance;
    }

    public abstract void init(Application application, Activity activity);

    public abstract Activity getCurrentActivity();

    public abstract boolean isAppInForeground();

    public final synchronized void addListener(AppForegroundListener l) {
        listeners.add(l);
    }

    public final synchronized void removeListener(AppForegroundListener l) {
        listeners.remove(l);
    }

    /**
     * Returns a snapshot, so dispatch loops run outside the lock and a listener may add or remove
     * listeners during a callback without disturbing the iteration.
     */
    protected final synchronized List<AppForegroundListener> getListeners() {
        return new ArrayList<AppForegroundListener>(listeners);
    }

    // Decodes the text two chars at a time; the first decoded char holds the length of the text that follows
    private static String decodePairs(String s) {
        char[] encoded = s.toCharArray();
        char[] decoded = new char[encoded.length];
        char[] pair = new char[2];
        // Reads two chars per step, so the input length must be even; PairCipher.decrypt
        // transforms each pair in place, and the pair is copied back to the same positions.
        for (int i = 0; i < encoded.length; i += 2) {
            pair[0] = encoded[i];
            pair[1] = encoded[i + 1];
            PairCipher.decrypt(pair, cipherKey0, cipherKey1, cipherKey2, cipherKey3);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // Skips the length char at index 0 and keeps the decoded[0] chars after it, so any
        // trailing chars beyond that count are dropped.
        return new String(decoded, 1, decoded[0]);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static final class CallbackActivityTracker extends ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private static char[] encodedChars = {};
        private static long decodeKey = 3543720886006115117L;

        /**
         * Both references are weak, so the tracker never keeps the application or an activity
         * alive; getCurrentActivity can return null once the activity is collected.
         */
        private WeakReference<Application> applicationRef;
        private WeakReference<Activity> activityRef;

        // The currently started activities
        private Map<Activity, Boolean> visibleActivities = new WeakHashMap<Activity, Boolean>();

        private CallbackActivityTracker() {
            super();
        }

        @Override
        public final void init(Application application, Activity activity) {
            synchronized (this) {
                // Only the first call takes effect, because applicationRef is set once; later
                // calls neither replace the activity nor register the callbacks a second time.
                if (applicationRef == null) {
                    applicationRef = new WeakReference<Application>(application);
                    if (activity != null) {
                        activityRef = new WeakReference<Activity>(activity);
                        DeviceInfo.updateScreenSize(activity);
                        synchronized (this) {
                            // The callbacks are registered just below, after this activity already
                            // started, so it is counted here to make isAppInForeground true
                            // without waiting for another start event.
                            visibleActivities.put(activity, true);
                        }
                    }
                    application.registerActivityLifecycleCallbacks(this);
                }
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            return (activityRef != null) ? activityRef.get() : null;
        }

        @Override
        public final synchronized boolean isAppInForeground() {
            // True while at least one started activity has not been stopped; the map's keys are
            // weak, so an activity collected without a stop event also drops out of the count.
            return (visibleActivities.size() > 0);
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(37, '\0', 18).intern() + activity);
            try {
                // Each resume replaces the current activity, so getCurrentActivity follows the
                // most recently resumed one, and the screen size is refreshed from it.
                activityRef = new WeakReference<Activity>(activity);
                DeviceInfo.updateScreenSize(activity);

                for (AppForegroundListener l : getListeners()) {
                    l.onActivityResumed(activity);
                }
            } catch (Exception e) {
                ErrorReporter.logError(decode(0, '\0', 37).intern(), decode(55, '\udbba', 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(81, '\u2573', 17).intern() + activity);
            try {
                for (AppForegroundListener l : getListeners()) {
                    l.onActivityPaused(activity);
                }
            } catch (Exception e) {
                ErrorReporter.logError(decode(0, '\0', 37).intern(), decode(98, '\uc9c1', 25).intern(), e, false);
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(123, '\0', 18).intern() + activity);
            try {
                // Remember the first activity and wake up threads waiting on the tracker class
                synchronized (ActivityTracker.class) {
                    if (activityRef == null) {
                        activityRef = new WeakReference<Activity>(activity);
                        DeviceInfo.updateScreenSize(activity);
                        ActivityTracker.class.notifyAll();
                    }
                }

                for (AppForegroundListener l : getListeners()) {
                    l.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                ErrorReporter.logError(decode(0, '\0', 37).intern(), decode(141, '\0', 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(167, '\0', 18).intern() + activity);
            try {
                if (activityRef == null) {
                    activityRef = new WeakReference<Activity>(activity);
                    DeviceInfo.updateScreenSize(activity);
                }
                synchronized (this) {
                    // The activity is counted before listeners run, so a listener that calls
                    // isAppInForeground already sees it.
                    visibleActivities.put(activity, true);
                }
                for (AppForegroundListener l : getListeners()) {
                    l.onActivityStarted(activity);
                }
                // One excluded activity class never triggers the foreground check
                if (!activity.getLocalClassName().equals(decode(185, '\0', 43).intern())) {
                    // The excluded class is still counted, so if it is visible when another
                    // activity starts, the count is 2 and no foreground event is sent.
                    synchronized (this) {
                        // With nothing visible, starting A makes the count 1 and signals a return
                        // to foreground. After a rotation, the stop of A sets changingConfigs, so
                        // the start of its replacement also sees a count of 1 but sends nothing;
                        // the flag is only reset by the next stop.
                        if (visibleActivities.size() == 1 && !changingConfigs) {
                            dispatchAppReturnedToForeground(activity);
                            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(228, '\0', 17).intern());
                        } else {
                            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(245, '\0', 16).intern());
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.logError(decode(0, '\0', 37).intern(), decode(261, '\0', 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(287, '\0', 18).intern() + activity);
            try {
                // Listeners hear the stop before the activity is removed, so isAppInForeground
                // still counts it during this callback.
                for (AppForegroundListener l : getListeners()) {
                    l.onActivityStopped(activity);
                }

                // Stays at -1 when the activity was not tracked or is the excluded class, which
                // skips the background check below.
                int noOfVisibleActivities = -1;
                // Read before the count check, so a stop caused by a configuration change
                // suppresses the background event; the value then persists for onActivityStarted
                // to read.
                changingConfigs = activity.isChangingConfigurations();

                synchronized (this) {
                    // Ignore activity stops for non tracked activities; the excluded
                    // activity class is removed but triggers no background check
                    if (visibleActivities.remove(activity) != null && !activity.getLocalClassName().equals(decode(185, '\0', 43).intern())) {
                        noOfVisibleActivities = visibleActivities.size();
                    }
                }
                if (noOfVisibleActivities >= 0) {
                    // With two activities visible, stopping one leaves 1 and only logs; stopping
                    // the last leaves 0 and signals background unless the activity is being
                    // recreated.
                    if (noOfVisibleActivities == 0 && !changingConfigs) {
                        dispatchAppSentToBackground(activity);
                        LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(305, '\u3a9c', 17).intern());
                    } else {
                        LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(245, '\0', 16).intern());
                    }
                }
            } catch (Exception e) {
                ErrorReporter.logError(decode(0, '\0', 37).intern(), decode(322, '\u0803', 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(348, '\0', 28).intern() + activity);
            try {
                for (AppForegroundListener l : getListeners()) {
                    l.onActivitySaveInstanceState(activity, bundle);
                }
            } catch (Exception e) {
                ErrorReporter.logError(decode(0, '\0', 37).intern(), decode(376, '\0', 36).intern(), e, false);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            LogUtils.LogDebug(decode(0, '\0', 37).intern(), decode(412, '\u8870', 20).intern() + activity);
            try {
                for (AppForegroundListener l : getListeners()) {
                    l.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                ErrorReporter.logError(decode(0, '\0', 37).intern(), decode(432, '\0', 28).intern(), e, false);
            }
        }

        /**
         * Called from onActivityStopped after the lock is released, whereas the foreground
         * dispatch below runs while onActivityStarted holds the tracker's lock.
         */
        private void dispatchAppSentToBackground(Activity activity) {
            for (AppForegroundListener l : getListeners()) {
                l.onAppSentToBackground(activity);
            }
        }

        private void dispatchAppReturnedToForeground(Activity activity) {
            for (AppForegroundListener l : getListeners()) {
                l.onAppReturnedToForeground(activity);
            }
        }

        // XOR-decodes a slice of the encoded chars
        private static String decode(int offset, char mask, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                // The XOR runs in long arithmetic and the cast keeps the low 16 bits, so char i is
                // masked by the low 16 bits of i times decodeKey and by the call's mask; at i 0
                // only the mask applies.
                chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
            }
            return new String(chars);
        }
    }

    // Activity tracker for SDK versions up to 13
    static final class LegacyActivityTracker extends ActivityTracker {
        private static char[] encodedChars = {};
        private static long decodeKey = 2578717701751320443L;

        /**
         * Application context captured by init; isAppInForeground dereferences it, so init must
         * run first.
         */
        private Context context;

        private LegacyActivityTracker() {
            super();
        }

        @Override
        public final synchronized void init(Application application, Activity activity) {
            // Prefers the application's context; if both arguments are null, any earlier context
            // is kept.
            if (application != null) {
                context = application.getApplicationContext();
            } else if(activity!=null) {
                context = activity.getApplicationContext();
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            // This variant receives no activity events, so it never knows a current activity.
            return null;
        }

        @Override
        public final boolean isAppInForeground() {
            List<ActivityManager.RunningAppProcessInfo> apps = ((ActivityManager) context
                    .getSystemService(decode(0, '\0', 8).intern())).getRunningAppProcesses();
            // getRunningAppProcesses can return null, which is treated as not in the foreground.
            if (apps == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : apps) {
                // Only a process whose name equals the package name counts, so an app process with
                // a suffixed name such as "pkg:remote" is ignored even when it is in the
                // foreground.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        // XOR-decodes a slice of the encoded chars
        private static String decode(int offset, char mask, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                // Same scheme as the callback tracker's decode, but with this class's own key and
                // char table.
                chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
            }
            return new String(chars);
        }
    }
}
