/*
 * Shifts the timestamps inside event JSON objects by offsets taken from a TraceConfig. readTimes
 * must run first, because it fills both start times and both offsets and sets synced. Until then,
 * mergeInto leaves every object unchanged and returns false. mergeInto picks one offset per event,
 * writes the shifted times back, records which offset it used, and may update the matching
 * EventCache entry.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeSync {
/**
 * These static counters are rewritten by readTimes, mergeInto and decode. readTimes branches on
 * the parity of flowSeed + 95, so the branch it takes depends on the decode calls made before it.
 */
private static int flowSeed = 0;
private static int flowState = 1;

private long localOffset;

private long remoteOffset;

private long localStart;

private long remoteStart;

/**
 * Null until readTimes runs. FALSE when the config's last update matched the sentinel and the end
 * time was used in its place.
 */
private Boolean synced;

private EventCache evCache;
private int sessionType;

final void readTimes(TraceConfig traceConfig) {
int branch = flowSeed + 95;
flowState = branch % 128;
long lastUpdate;
if (branch % 2 == 0) {
 lastUpdate = traceConfig.getLastUpdate();
if (lastUpdate == 1) {
synced = Boolean.FALSE;
lastUpdate = traceConfig.getEndTime();
ErrorReporter.logError(decode(0, '\u8c62', 28).intern(), decode(28, '\u6b90', 33).intern(), null, false);
} else {
synced = Boolean.TRUE;
}
} else {
 lastUpdate = traceConfig.getLastUpdate();
if (lastUpdate == 0) {
synced = Boolean.FALSE;
lastUpdate = traceConfig.getEndTime();
ErrorReporter.logError(decode(0, '\u8c62', 28).intern(), decode(28, '\u6b90', 33).intern(), null, false);
} else {
synced = Boolean.TRUE;
}
}
remoteStart = traceConfig.getStartTime();
localStart = traceConfig.getEndTime();
// Example: last update 1000, start 400 and end 700 give remoteOffset 600 and localOffset 300. When
// the end time is substituted, localOffset becomes 0.
remoteOffset = lastUpdate - remoteStart;
localOffset = lastUpdate - localStart;
flowState = (flowSeed + 27) % 128;
}

final boolean mergeInto(JSONObject json) {
// already merged objects are left untouched
if (json.has(decode(91, '\uf5ed', 3).intern()) || json.has(decode(97, '\u3a18', 3).intern())) {
return false;
}
flowState = (flowSeed + 71) % 128;
if (this.synced == null) {
return false;
}
try {
boolean useLocal = false;
// The local offset is chosen only when the event's type (default 1) differs from sessionType and
// its two times disagree with localStart - remoteStart by more than 10. For example, 700 - 400 =
// 300 against 1300 - 1000 = 300 differs by 0, so the remote offset is used.
if (json.optInt(decode(86, '\0', 3).intern(), 1) != sessionType) {
flowState = (flowSeed + 1) % 128;
useLocal = Math.abs(localStart - remoteStart - (json.optLong(decode(94, '\u6b60', 3).intern()) - json.optLong(decode(89, '\0', 2).intern()))) > 10;
}
long adjustedTime;
boolean useRemote;
if (useLocal) {
adjustedTime = json.optLong(decode(94, '\u6b60', 3).intern()) + localOffset;
json.put(decode(97, '\u3a18', 3).intern(), localOffset);
useRemote = false;
} else {
adjustedTime = json.optLong(decode(89, '\0', 2).intern()) + remoteOffset;
json.put(decode(91, '\uf5ed', 3).intern(), remoteOffset);
useRemote = true;
}
json.put(Keys.adjustedTimeKey, adjustedTime);
if (!this.synced.booleanValue()) {
json.put(decode(100, '\u47c4', 3).intern(), false);
}
if (json.has(decode(103, '\0', 3).intern())) {
long eventTime;
if (useRemote) {
eventTime = json.optLong(decode(106, '\ue055', 3).intern()) + remoteOffset;
} else {
eventTime = json.optLong(decode(103, '\0', 3).intern()) + localOffset;
}
try {
json.put(decode(103, '\0', 3).intern(), eventTime);
} catch (JSONException ignored) {
// a failed update keeps the original value
}
}
JSONObject nested = json.optJSONObject(decode(109, '\u00e0', 9).intern());
if (nested != null) {
Long nestedTime = null;
if (!useRemote) {
long value = nested.optLong(decode(119, '\0', 1).intern());
// Nested times of zero or less are left as they are.
if (value > 0) {
nestedTime = value + localOffset;
}
} else {
long value = nested.optLong(decode(118, '\u9773', 1).intern());
if (value > 0) {
nestedTime = value + remoteOffset;
}
flowState = (flowSeed + 33) % 128;
}
if (nestedTime != null) {
try {
nested.put(decode(119, '\0', 1).intern(), nestedTime);
} catch (JSONException ignored) {
// a failed update keeps the original value
}
}
}
if (!json.has(Keys.cacheFlagKey)) {
return true;
}
flowState = (flowSeed + 49) % 128;
// A flagged event pushes its adjusted time into the cache entry named by its id, then loses the
// flag.
evCache.updateEntry(json.optString(Keys.cacheIdKey), adjustedTime);
json.remove(Keys.cacheFlagKey);
return true;
} catch (JSONException e) {
return true;
} catch (Exception e) {
ErrorReporter.logError(decode(0, '\u8c62', 28).intern(), decode(61, '\0', 25).intern(), e, false);
return false;
}
}

TimeSync(Context context, int sessionType) {
this.synced = null;
this.evCache = new EventCache(context);
this.sessionType = sessionType;
}

// XOR-decodes a slice of the embedded character table
private static String decode(int offset, char mask, int length) {
flowState = (flowSeed + 109) % 128;
char[] chars = new char[length];
flowSeed = (flowState + 59) % 128;
int index = 0;
while (index < length) {
chars[index] = (char) (int) (encodedChars[offset + index] ^ index * xorKey ^ mask);
index++;
}
return new String(chars);
}

private static char[] encodedChars = {};

private static long xorKey = -4450701730780914967L;

}
