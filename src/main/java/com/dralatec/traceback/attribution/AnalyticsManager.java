/*
 * Detects which third-party attribution SDKs are linked into the app and creates one
 * ReferrerLoader for each SDK it finds, plus a ReferrerStore that is always added. It then starts
 * every loader with an EventSink that routes back into handleAttribution. For each event that
 * carries params, handleAttribution hashes the params and looks up the hash stored under a
 * per-event key in the KeyValueStore; the rest of that check runs in HashCheckCallback. Subclasses
 * decide how each SDK class is obtained: ProviderClassesBase resolves it by a decoded name through
 * reflection, and SdkClasses returns class literals. Every text constant is decoded at runtime
 * from one shared char table.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.kochava.base.Tracker;
import com.dralatec.traceback.LogUtils;
import com.tenjin.android.TenjinSDK;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.singular.sdk.Singular;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class whose six class getters are the only hooks a subclass must supply;
 * everything else runs off the two instance fields and the providers list.
 */
public abstract class AnalyticsManager {
    static int sCounterA = 0;
    static int sCounterB = 1;
    private static char[] sEncodedChars = {};
    private static long sXorKey = -4408255405643491484L;
    /**
     * Filled only by startProviders and never cleared, so calling startProviders a second time
     * appends and loads a second set of loaders.
     */
    private List<ReferrerLoader> providers = new ArrayList<>();

    /**
     * Set once in the constructor; code outside this class reads it through the static
     * getEventSender accessor.
     */
    EventSender eventSender;
    /**
     * Created in the constructor and queried in handleAttribution for the hash last stored for an
     * event name.
     */
    KeyValueStore hashStore;

    /**
     * Static accessor returning the given manager's eventSender, for callers that hold only the
     * manager reference.
     */
    static EventSender getEventSender(AnalyticsManager manager) {
        int i = sCounterA + 87;
        sCounterB = i % 128;
        EventSender sink;
        switch (i % 2 == 0 ? 38 : 47) {
            case 47:
                sink = manager.eventSender;
                break;
            default:
                sink = manager.eventSender;
                ((AnalyticsManager) null).superHashCode();
                break;
        }
        return sink;
    }

    /**
     * Static wrapper whose result always comes from buildEventPayload with the same three
     * arguments.
     */
    static JSONObject createEventPayload(String eventName, Map params, String sessionId) {
        int i = sCounterA + 43;
        sCounterB = i % 128;
        JSONObject payload;
        switch (i % 2 == 0 ? 38 : 18) {
            case 38:
                payload = buildEventPayload(eventName, params, sessionId);
                ((AnalyticsManager) null).superHashCode();
                break;
            default:
                payload = buildEventPayload(eventName, params, sessionId);
                break;
        }
        return payload;
    }

    /**
     * Static accessor returning the given manager's hashStore.
     */
    static KeyValueStore getHashStore(AnalyticsManager manager) {
        int i = sCounterA + 5;
        sCounterB = i % 128;
        KeyValueStore store;
        switch (i % 2 == 0 ? 1 : 0) {
            case 1:
                store = manager.hashStore;
                int i1 = 63 / 0;
                break;
            default:
                store = manager.hashStore;
                break;
        }
        return store;
    }

    /**
     * Only builds the hash store and keeps the listener; no SDK is detected or loaded until
     * startProviders is called.
     */
    public AnalyticsManager(Context context, EventSender listener) {
        super();
        // The two store arguments are adjacent slices of the char table: 27 chars from offset 0,
        // then 26 chars from offset 27.
        this.hashStore = new KeyValueStore(context, new StringBuilder().append(decodeString(0, '\ua9a6', 27)).toString().intern(), new StringBuilder().append(decodeString(27, '\uefca', 26)).toString().intern());
        this.eventSender = listener;
    }

    public final void startProviders(final Context context) {
        try {
            // The order of these checks fixes the order in which loaders are added and then
            // loaded: AppsFlyer, Adjust, Kochava, Singular, Tenjin, Yandex.
            if (checkAppsFlyerSdk()) {
                this.providers.add(new ConversionTracker());
                sCounterB = (sCounterA + 57) % 128;
            }
            if (checkAdjustSdk()) {
                this.providers.add(new AdjustAttributionFetcher());
            }
            if (checkKochavaSdk()) {
                sCounterA = (sCounterB + 39) % 128;
                this.providers.add(AttributionHook.create());
            }
            if (checkSingularSdk()) {
                this.providers.add(new SingularAttribution());
            }
            if (checkTenjinSdk()) {
                this.providers.add(new TenjinInstallTracker());
            }
            if (checkYandexSdk()) {
                this.providers.add(new YandexProvider());
            }
            // Added whatever SDKs were found, so the loop below always has at least one loader to
            // start.
            this.providers.add(new ReferrerStore());
            Iterator it = this.providers.iterator();
            sCounterA = (sCounterB + 111) % 128;
            while (it.hasNext()) {
                ReferrerLoader referrerLoader = (ReferrerLoader) it.next();
                // A new anonymous sink is created for each loader, but all of them forward to
                // handleAttribution on this same manager.
                referrerLoader.load(context, new EventSink() {
                    @Override
                    public final void dispatch(String eventName, Map<String, String> params, String sessionId) {
                        handleAttribution(AnalyticsManager.this, eventName, params, sessionId);
                    }
                });
            }
        } catch (Throwable t) {
            // Any Throwable from a check, a loader constructor or a load call stops the remaining
            // loaders from starting, while loaders that already started stay running; the error is
            // logged and not rethrown.
            ErrorReporter.logWithJson(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(78, '\u6683', 30)).toString().intern(), new StringBuilder().append(decodeString(108, '\0', 11)).toString().intern(), t, null);
        }
    }

    /**
     * Does nothing to the event unless the AppsFlyer class can be resolved; failures are logged
     * and swallowed, as in startProviders.
     */
    public final void reportEvent(Context context, JSONObject event) {
        int i = sCounterA + 105;
        sCounterB = i % 128;
        try {
            if (i % 2 == 0) {
                boolean available = checkAppsFlyerSdk();
                int length = ((Object[]) null).length;
                if (!available) {
                    return;
                }
            } else if (!checkAppsFlyerSdk()) {
                return;
            }
            // The caller's own JSONObject is handed over and nothing is returned, so any AppsFlyer
            // UID added here lands in that object.
            ConversionTracker.putAppsFlyerUid(context, event);
            sCounterA = (sCounterB + 85) % 128;
        } catch (Throwable t) {
            ErrorReporter.logWithJson(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(133, '\u7d47', 26)).toString().intern(), new StringBuilder().append(decodeString(159, '\0', 9)).toString().intern(), t, null);
        }
    }

    /**
     * Builds a three-field JSON object: the event name, the params wrapped as a nested JSONObject,
     * and the session id.
     */
    static JSONObject buildEventPayload(String eventName, Map<String, String> params, String sessionId) {
        JSONObject payload = new JSONObject();
        try {
            // The three keys are consecutive slices of the table, at offsets 168, 171 and 174, of
            // lengths 3, 3 and 4.
            payload.put(new StringBuilder().append(decodeString(168, '\0', 3)).toString().intern(), eventName);
            payload.put(new StringBuilder().append(decodeString(171, '\0', 3)).toString().intern(), new JSONObject(params));
            payload.put(new StringBuilder().append(decodeString(174, '\u5e06', 4)).toString().intern(), sessionId);
        } catch (JSONException e) {
            // If a put fails, the error is logged and the object is returned holding only the
            // fields put before the failure.
            LogUtils.LogError(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(178, '\0', 30)).toString().intern(), e);
            return payload;
        }
        sCounterA = (sCounterB + 37) % 128;
        return payload;
    }

    /**
     * Returns true only when getAppsFlyerClass returns without throwing; any Throwable, not just
     * ClassNotFoundException, counts as the SDK being absent.
     */
    private boolean checkAppsFlyerSdk() {
        int i = sCounterA + 81;
        sCounterB = i % 128;
        try {
            getAppsFlyerClass();
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(208, '\ub4e4', 23)).toString().intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(231, '\0', 28)).toString().intern());
            return false;
        }
        sCounterA = (sCounterB + 117) % 128;
        return true;
    }

    /**
     * Same contract as checkAppsFlyerSdk, but it tracks the result in a flag that the catch block
     * clears.
     */
    private boolean checkAdjustSdk() {
        boolean available = true;
        int i = sCounterA + 75;
        sCounterB = i % 128;
        try {
            if (i % 2 == 0) {
                getAdjustClass();
                LogUtils.LogDebug(new StringBuilder().append(decodeString(12, '\0', 111)).toString().intern(), new StringBuilder().append(decodeString(16920, '\u80d0', 92)).toString().intern());
            } else {
                getAdjustClass();
                LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(259, '\u80d0', 20)).toString().intern());
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(279, '\uc67b', 25)).toString().intern());
            available = false;
        }
        return available;
    }

    /**
     * Returns false only when getKochavaClass throws; the result is logged at debug level either
     * way.
     */
    private boolean checkKochavaSdk() {
        int i = sCounterA + 65;
        sCounterB = i % 128;
        try {
            getKochavaClass();
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(304, '\0', 21)).toString().intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(325, '\ub502', 26)).toString().intern());
            return false;
        }
        int i2 = sCounterA + 77;
        sCounterB = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 87 / 0;
        }
        return true;
    }

    /**
     * Returns false only when getSingularClass throws, which is logged as the SDK being absent.
     */
    private boolean checkSingularSdk() {
        int i = sCounterB + 7;
        sCounterA = i % 128;
        try {
            getSingularClass();
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(351, '\uf17e', 22)).toString().intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(373, '\u3213', 27)).toString().intern());
            return false;
        }
        sCounterB = (sCounterA + 41) % 128;
        return true;
    }

    /**
     * Uses the same flag pattern as checkAdjustSdk, applied to getTenjinClass.
     */
    private boolean checkTenjinSdk() {
        boolean available = true;
        int i = sCounterA + 107;
        sCounterB = i % 128;
        try {
            if (i % 2 == 0) {
                getTenjinClass();
                LogUtils.LogDebug(new StringBuilder().append(decodeString(3, '\0', 81)).toString().intern(), new StringBuilder().append(decodeString(25197, '\0', 5)).toString().intern());
            } else {
                getTenjinClass();
                LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(400, '\0', 20)).toString().intern());
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(420, '\u7d86', 25)).toString().intern());
            available = false;
        }
        return available;
    }

    /**
     * Returns false only when getYandexClass throws; both outcomes are logged at debug level.
     */
    private boolean checkYandexSdk() {
        int i = sCounterB + 103;
        sCounterA = i % 128;
        try {
            if (i % 2 != 0) {
                getYandexClass();
                LogUtils.LogDebug(new StringBuilder().append(decodeString(56, '\0', 16)).toString().intern(), new StringBuilder().append(decodeString(15281, '\0', 123)).toString().intern());
            } else {
                getYandexClass();
                LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(445, '\0', 24)).toString().intern());
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(new StringBuilder().append(decodeString(53, '\0', 25)).toString().intern(), new StringBuilder().append(decodeString(469, '\0', 29)).toString().intern());
            return false;
        }
        sCounterB = (sCounterA + 85) % 128;
        return true;
    }

    /**
     * Entry point for every attribution event from any loader; with null params the event goes no
     * further than this method.
     */
    static void handleAttribution(AnalyticsManager manager, String eventName, Map params, String sessionId) {
        sCounterA = (sCounterB + 71) % 128;
        if (params != null) {
            // the hash of the params is compared with the stored one before the event is sent
            String hash = Integer.toHexString(params.hashCode());
            // The key is a fixed 14-char decoded prefix followed by the event name, so each event
            // name keeps its own stored hash; the lookup is asynchronous and its result goes to
            // HashCheckCallback.
            manager.hashStore.getStringAsync(new StringBuilder().append(decodeString(119, '\ud451', 14).intern()).append(eventName).toString(), new HashCheckCallback(manager, hash, eventName, params, sessionId));
        }
        int i1 = sCounterA + 3;
        sCounterB = i1 % 128;
        if (i1 % 2 == 0) {
            ((AnalyticsManager) null).superHashCode();
        }
    }

    // Decodes a string from the shared encoded character table.
    private static String decodeString(int offset, char mask, int length) {
        int i2 = sCounterB + 95;
        sCounterA = i2 % 128;
        // offset + length must stay within sEncodedChars, or the table read throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        int index = i2 % 2 != 0 ? 1 : 0;
        while (index < length) {
            sCounterA = (sCounterB + 41) % 128;
            // Each char is the table char XORed with index * sXorKey and with mask; the cast keeps
            // only the low 16 bits of the long result, so with mask '\0' only the
            // position-dependent key applies.
            chars[index] = (char) (int) (sEncodedChars[offset + index] ^ index * sXorKey ^ mask);
            index++;
        }
        return new String(chars);
    }

    /**
     * Each getter must return its SDK's Class or throw; the check methods treat any Throwable
     * thrown here as the SDK being absent.
     */
    protected abstract Class getYandexClass() throws ClassNotFoundException;

    protected abstract Class getSingularClass() throws ClassNotFoundException;

    protected abstract Class getTenjinClass() throws ClassNotFoundException;

    protected abstract Class getAppsFlyerClass() throws ClassNotFoundException;

    protected abstract Class getAdjustClass() throws ClassNotFoundException;

    protected abstract Class getKochavaClass() throws ClassNotFoundException;

    /**
     * Resolves each SDK class by name through Class.forName, so an SDK that is not linked shows up
     * as a ClassNotFoundException for the check methods to catch.
     */
    static class ProviderClassesBase extends AnalyticsManager {
        private static int sCounterC = 0;
        private static int sCounterD = 1;
        /**
         * These four key chars are passed to PairDecoder in the order D, B, C, A for every pair
         * decoded.
         */
        private static char sKeyCharA = '\u9876';
        private static char sKeyCharB = '\ua133';
        private static char sKeyCharC = '\u8679';
        private static char sKeyCharD = '\u85e0';

        public ProviderClassesBase(Context context, EventSender listener) {
            super(context, listener);
        }

        /**
         * Class.forName here loads and initializes the named class through this class's loader;
         * each getter below follows the same pattern with its own encoded name.
         */
        @Override
        protected Class getAppsFlyerClass() throws ClassNotFoundException {
            int i = sCounterD + 43;
            sCounterC = i % 128;
            switch (i % 2 != 0 ? '3' : 0) {
                case 0:
                    return Class.forName(decodeString("").intern());
                default:
                    Class forName = Class.forName(decodeString("").intern());
                    int length = ((Object[]) null).length;
                    return forName;
            }
        }

        @Override
        protected Class getAdjustClass() throws ClassNotFoundException {
            int i = sCounterC + 59;
            sCounterD = i % 128;
            Class forName;
            if (i % 2 == 0) {
                forName = Class.forName(decodeString("").intern());
                int i1 = 32 / 0;
            } else {
                forName = Class.forName(decodeString("").intern());
            }
            sCounterD = (sCounterC + 105) % 128;
            return forName;
        }

        @Override
        protected Class getKochavaClass() throws ClassNotFoundException {
            int i = sCounterC + 5;
            sCounterD = i % 128;
            Class<?> aClass;
            if (i % 2 == 0) {
                aClass = Class.forName(decodeString("").intern());
                int i1 = 49 / 0;
            } else {
                aClass = Class.forName(decodeString("").intern());
            }
            return aClass;
        }

        @Override
        protected Class getSingularClass() throws ClassNotFoundException {
            int i = sCounterC + 31;
            sCounterD = i % 128;
            Class<?> aClass;
            if (i % 2 == 0) {
                aClass = Class.forName(decodeString("").intern());
                int i1 = 42 / 0;
            } else {
                aClass = Class.forName(decodeString("").intern());
            }
            return aClass;
        }

        @Override
        protected Class getTenjinClass() throws ClassNotFoundException {
            int i = sCounterC + 91;
            sCounterD = i % 128;
            Class<?> aClass = Class.forName(decodeString("").intern());
            int i1 = sCounterC + 57;
            sCounterD = i1 % 128;
            if (i1 % 2 == 0) {
                ((ProviderClassesBase) null).superHashCode();
            }
            return aClass;
        }

        @Override
        protected Class getYandexClass() throws ClassNotFoundException {
            int i = sCounterD + 105;
            sCounterC = i % 128;
            switch (i % 2 != 0 ? '`' : 'p') {
                case 'p':
                    return Class.forName(decodeString("").intern());
                default:
                    Class forName = Class.forName(decodeString("").intern());
                    int i2 = 61 / 0;
                    return forName;
            }
        }

        // Decodes a class name two characters at a time; the first decoded character is the length.
        private static String decodeString(String encoded) {
            // encoded must not be null: encodedChars would then stay null and the array allocation
            // below would throw.
            char[] encodedChars = null;
            if (encoded != null) {
                sCounterC = (sCounterD + 51) % 128;
                encodedChars = encoded.toCharArray();
                sCounterD = (sCounterC + 71) % 128;
            }
            char[] result = new char[encodedChars.length];
            char[] temp = new char[2];
            int index = 0;
            // Works on pairs, so the input length must be even, or reading index + 1 on the last
            // char runs past the array.
            while (index < encodedChars.length) {
                sCounterD = (sCounterC + 29) % 128;
                temp[0] = encodedChars[index];
                temp[1] = encodedChars[index + 1];
                // The result is read back from temp after the call, so each pair is decoded in
                // place in this two-char buffer, which is reused on every pass.
                PairDecoder.decipherBlock(temp, sKeyCharD, sKeyCharB, sKeyCharC, sKeyCharA);
                result[index] = temp[0];
                result[index + 1] = temp[1];
                index += 2;
            }
            // For example, if result[0] decodes to 5, the string is chars 1 to 5; the decoded
            // length must not exceed the array length minus one.
            return new String(result, 1, (int) result[0]);
        }

        /**
         * No class here overrides hashCode, so this returns the identity hash inherited from
         * Object.
         */
        private int superHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Returns class literals instead of looking classes up by name; if an SDK is not on the
     * classpath, resolving its literal throws NoClassDefFoundError, which the check methods catch
     * as a Throwable.
     */
    static final class SdkClasses extends ProviderClassesBase {
        public SdkClasses(Context context, EventSender listener) {
            super(context, listener);
        }

        @Override
        protected final Class getAppsFlyerClass() throws ClassNotFoundException {
            return AppsFlyerLib.class;
        }

        @Override
        protected final Class getAdjustClass() throws ClassNotFoundException {
            return Adjust.class;
        }

        @Override
        protected final Class getKochavaClass() throws ClassNotFoundException {
            return Tracker.class;
        }

        @Override
        protected final Class getSingularClass() throws ClassNotFoundException {
            return Singular.class;
        }

        @Override
        protected final Class getTenjinClass() throws ClassNotFoundException {
            return TenjinSDK.class;
        }

        @Override
        protected final Class getYandexClass() throws ClassNotFoundException {
            return YandexMetrica.class;
        }
    }

    /**
     * Returns the identity hash from Object, since AnalyticsManager does not override hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
