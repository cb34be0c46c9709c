/*
 * Sends named broadcast events that carry a JSON payload plus arbitrary in-process objects, and
 * registers receivers that rebuild a JSON object and a parameter array for a LocalEvent listener.
 * The objects never travel in the intent: each is kept in a static map under a random UUID, and
 * only that id goes out as a numbered extra. Per-event registration counts, kept by register and
 * unregister, decide whether an object is stored and how many receivers must consume it before it
 * is dropped. Every shared map is read and written under the class lock.
 */
package com.dralatec.traceback.attribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
    This class registers and sends events, while caching arguments when dispatching them, so they can be
    received intact when the event is received.
 */
public class LocalEventDispatcher {

	// Arguments passed with events, keyed by a generated id, and the reference counts that keep them alive.
	private static Map<String, Object> pendingArgs = new HashMap<String, Object>();
	/**
	 * Number of live receivers per event name; the entry is removed rather than left at zero, so a
	 * missing entry means no receivers.
	 */
	private static Map<String, Integer> registrationCounts = new HashMap<String, Integer>();
	/**
	 * Receivers still due to consume a stored argument, keyed by event name, a separator and the
	 * argument id.
	 */
	private static Map<String, Integer> receiverCounts = new HashMap<String, Integer>();
	/**
	 * Event name each receiver was registered for, so unregister can find the count to decrement.
	 */
	private static Map<BroadcastReceiver, String> receiverNames = new HashMap<BroadcastReceiver, String>();

	static {
		// Decode state must be set before storeArg builds its first key.
		initDecodeState();
	}

	/**
	 * json must be non-null because toString is called on it. Arguments become extras numbered
	 * from 0 in order, for example prefix+0 and prefix+1 for two arguments, which matches how the
	 * receiver reads them back until the first gap.
	 */
	public static void sendEvent(Context context, String eventName, JSONObject json, Object... args) {
		Intent i = new Intent(eventName)
				.putExtra(EventKeys.EXTRA_JSON, json.toString());
		// Make sure args aren't null
		if (args != null) {
			for (int j = 0; j < args.length; ++j) {
				i.putExtra(EventKeys.EXTRA_ARG_PREFIX + j, storeArg(args[j], eventName));
			}
		}
		// Send the event.
		DataCleaner.getInstance(context).sendBroadcast(i);
	}

	/** Stores an argument under a new id, when any receiver will fetch it, and records how many will. */
	private static synchronized String storeArg(Object obj, String eventName) {
		String key = UUID.randomUUID().toString();
		// With no receiver registered, nothing is stored but an id is still returned, so a later
		// fetch of it yields null. With two receivers registered, the argument starts with a count
		// of 2.
		if (registrationCounts.get(eventName) != null) {
			pendingArgs.put(key, obj);
			receiverCounts.put(eventName + decodeString(127, null, null, "").intern() + key, registrationCounts.get(eventName));
		}
		return key;
	}

	/** Get an argument transmitted with an intent. */
	private static synchronized Object fetchArg(String key) {
		// A null key, or an id that was never stored or was already removed, yields null.
		if (key != null) {
			return pendingArgs.get(key);
		}
		return null;
	}

	/**
	 * The receiver is attached to the event before it is registered so that unregister can find it
	 * later. The registration count is raised only after registerReceiver.
	 */
	public static void register(Context context, final String eventName, final LocalEvent event) {
		BroadcastReceiver r = new BroadcastReceiver() {
			// Encoded message table and key used by decodeChars.
			private final char[] charTable = {};
			private final long charKey = -6045248937659252565L;

			@Override
			public final void onReceive(Context context, Intent intent) {
				String separator = decodeChars(84, '\u0c55', 1).intern();
				final String TAG = decodeChars(0, '\u773d', 32).intern();
				LogUtils.LogDebug(TAG, decodeChars(32, '\0', 15).intern() + intent.getAction() + decodeChars(47, '\uf172', 13).intern() + intent.getExtras());
				JSONObject json = new JSONObject();
				List<String> argList = new ArrayList<String>();
				List<Object> params = new ArrayList<Object>();
				try {
					int i = 0;
					String extra = intent.getStringExtra(EventKeys.EXTRA_JSON);
					if (extra != null) {
						json = new JSONObject(extra);
					}
					// Reads consecutive numbered extras and stops at the first index that has
					// none.
					while (true) {
						extra = intent.getStringExtra(EventKeys.EXTRA_ARG_PREFIX + i);
						if (extra != null) {
							argList.add(extra);
							Object obj = fetchArg(extra);
							params.add(obj);
							LogUtils.LogDebug(TAG, decodeChars(60, '\0', 13).intern() + obj + decodeChars(73, '\ua2b2', 11).intern() + extra);
							++i;
						} else {
							break;
						}
					}
					// Decrements happen under the class lock so concurrent receivers and storeArg
					// see consistent counts.
					synchronized (LocalEventDispatcher.class) {
						for (String arg : argList) {
							Integer refCount = receiverCounts.get(intent.getAction() + separator + arg);
							// The last consumer, or one with no recorded count, drops the object.
							// For example, with a count of 2 the first receiver writes 1, and the
							// second sees 1 and removes both entries.
							if (refCount == null || refCount == 1) {
								pendingArgs.remove(arg);
								receiverCounts.remove(eventName + separator + arg);
							} else {
								// Not done yet, other references to the arg using this event hanging out.
								receiverCounts.put(eventName + separator + arg, refCount - 1);
							}
						}
					}
				} catch (JSONException e) {
					// On a parse failure, json stays empty unless it was already parsed, and
					// params holds only the arguments read so far. The listener is still called.
					LogUtils.LogError(TAG, decodeChars(85, '\0', 39).intern() + eventName);
					LogUtils.LogError(TAG, decodeChars(124, '\0', 8).intern() + e.getLocalizedMessage());
				}
				// Exceptions from the listener are caught and reported so they never leave
				// onReceive; a failure while reporting is ignored.
				try {
					event.onEvent(json, params.toArray());
				} catch (Throwable t) {
					// Report exceptions thrown by the listener.
					try {
						String shortEventName = eventName;
						// Keep only the part after the separator.
						if (shortEventName.contains(separator)) shortEventName = shortEventName.substring(shortEventName.indexOf(separator) + 1);
						ErrorReporter.logWarning(TAG, decodeChars(132, '\0', 21).intern() + eventName, decodeChars(153, '\0', 6).intern() + shortEventName + decodeChars(159, '\0', 1).intern(), t);
						LogUtils.LogError(TAG, decodeChars(132, '\0', 21).intern() + shortEventName);
						LogUtils.LogError(TAG, decodeChars(160, '\u4e83', 8).intern(), t);
					} catch (Exception e) {
					}
				}
			}

			// Builds length chars from charTable starting at offset, XORing each with its index
			// times charKey and with mask.
			private String decodeChars(int offset, char mask, int length) {
				char[] result = new char[length];
				for (int i = 0; i < length; i++) {
					result[i] = (char) (charTable[offset + i] ^ i * charKey ^ mask);
				}
				return new String(result);
			}
		};
		event.setBroadcastReceiver(r);
		DataCleaner.getInstance(context).registerReceiver(r, new IntentFilter(eventName));
		synchronized (LocalEventDispatcher.class) {
			Integer count = registrationCounts.get(eventName);
			if (count == null) count = 0;
			registrationCounts.put(eventName, count + 1);
			receiverNames.put(r, eventName);
		}
	}

	/**
	 * If the receiver is unknown, eventName and count are both null and no count changes. At 1,
	 * the entry is removed rather than set to zero.
	 */
	public static void unregister(Context context, LocalEvent event) {
		DataCleaner.getInstance(context).unregisterReceiver(event.getBroadcastReceiver());
		synchronized (LocalEventDispatcher.class) {
			String eventName = receiverNames.remove(event.getBroadcastReceiver());
			Integer count = registrationCounts.get(eventName);
			if (count != null && count > 1) registrationCounts.put(eventName, count - 1);
			else if (count != null) registrationCounts.remove(eventName);
		}
	}


	private static int decodeKey;
	private static char[] decodeTable;
	private static boolean useReverseDecode;
	private static boolean useByteDecode;

	/**
	 * The two flags set by initDecodeState choose the input: the ISO-8859-1 bytes of sourceStr,
	 * the chars of source, or sourceArray. Each path reads its input in reverse, offsets by key
	 * into decodeTable, and subtracts decodeKey. Any error is rethrown unchanged.
	 */
	private static String decodeString(int key, String source, int[] sourceArray, String sourceStr) {
		try {
			byte[] bytes = (sourceStr != null) ? sourceStr.getBytes("ISO-8859-1") : null;
			char[] chars = (source != null) ? source.toCharArray() : null;
			char[] table = decodeTable;
			int tableKey = decodeKey;

			if (useByteDecode) {
				// use byte array for decoding
				int len = bytes.length;
				char[] result = new char[len];
				for (int i = 0; i < len; i++) {
					result[i] = (char) (table[bytes[len-1-i] + key] - tableKey);
				}
				return new String(result);
			} else {
				if (useReverseDecode) {
					// use string for decoding
					int len = chars.length;
					char[] result = new char[len];
					for (int i = 0; i < len; i++) {
						result[i] = (char) (table[chars[len-1-i] - key] - tableKey);
					}
					return new String(result);
				} else {
					// use array for decoding
					int len = sourceArray.length;
					char[] result = new char[len];
					for (int i = 0; i < len; i++) {
						result[i] = (char) (table[sourceArray[len-1-i] - key] - tableKey);
					}
					return new String(result);
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * With useByteDecode true, decodeString takes the byte path whatever useReverseDecode is.
	 */
	static void initDecodeState(){
        decodeTable = new char[]{205};
        useReverseDecode = true;
        useByteDecode = true;
        decodeKey = 147;
    }

	// Rethrows any throwable, checked or not, without wrapping it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets checked throwables pass undeclared, and the RuntimeException
		// return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
