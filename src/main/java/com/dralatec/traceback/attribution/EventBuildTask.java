/*
 * Builds one event and hands it to the callback on the main thread. safeRun works on
 * JsonUtils.deepCopy(data) rather than data itself, adds the name, a running id from the owning
 * EventBuilder, the partner and the optional extra, lets the builder add device info, then posts
 * an EventDeliveryTask. The owner's nextId and eventCount are shared by every task of that
 * builder.
 */
package com.dralatec.traceback.attribution;

import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class EventBuildTask extends SafeRunnable {

    final EventBuilder.EventCallback callback;
    private String eventName;
    private JSONObject data;
    private JSONObject extra;
    private boolean withDeviceInfo;
    private EventBuilder owner;

    @Override
    public final void safeRun() throws Exception {
        if (eventName.equals(getDecodedString(0, '\0', 13).intern())) {
            rotationB = (rotationA + 67) % 128;
            owner.eventCount++;
        }

        // The id is owner.nextId before the increment: with nextId at 5, this event gets 5 and the
        // next task gets 6.
        int idx = owner.nextId;
        owner.nextId++;

        JSONObject newData = JsonUtils.deepCopy(data);
        newData.put(getDecodedString(13, '\0', 4).intern(), eventName);
        newData.put(getDecodedString(17, '\0', 2).intern(), idx);

        String partner = getDecodedString(19, '\0', 9).intern();
        // When extra is given, the partner comes from it. optString returns an empty string when
        // the key is absent, and the empty check below then replaces it with the fallback.
        if (extra != null) {
            partner = extra.optString(EventKeys.partner);
            newData.put(EventKeys.extra, extra.optString(EventKeys.extra, null));
        }

        if (TextUtils.isEmpty(partner)) {
            partner = getDecodedString(28, '\0', 4).intern();
        }
        newData.put(EventKeys.eventPartner, partner);

        // Data that already names a package keeps it; otherwise the partner is written there as
        // well.
        if (!newData.has(EventKeys.packageName)) {
            rotationA = (rotationB + 21) % 128;
            newData.put(EventKeys.packageName, partner);
        }

        final JSONObject event = owner.fillDeviceInfo(newData, withDeviceInfo, true, eventName.equals(getDecodedString(32, '\uf5c1', 7).intern()));

        ThreadUtils.postToMainThread(new EventDeliveryTask(this, event));
    }

    EventBuildTask(EventBuilder owner, String eventName, JSONObject data, JSONObject extra, boolean withDeviceInfo, EventBuilder.EventCallback callback) {
        this.owner = owner;
        this.eventName = eventName;
        this.data = data;
        this.extra = extra;
        this.withDeviceInfo = withDeviceInfo;
        this.callback = callback;
    }
    
    private static long k = -6969566981911450963L;
    private static char[] encryptedStrings = {};
	
	// Decodes a string from the encoded table.
	private static String getDecodedString(int offset, char mask, int length) {
		rotationA = (rotationB + 93) % 128;
		char[] chars;
		if (rotationA % 2 != 0) {
			chars = new char[length];
		} else {
			chars = new char[length];
		}
		for (int i = 0; i < length; i++) {
			// Each character is the table entry at offset+i XORed with i*k and with the mask, then
			// cut to 16 bits.
			chars[i]=(char) (encryptedStrings[offset+i] ^ (i * k) ^ mask);
			rotationB = (rotationA + 17) % 128;
		}
		return new String(chars);
	}
    private static int rotationA = 0;
    private static int rotationB = 1;
}
