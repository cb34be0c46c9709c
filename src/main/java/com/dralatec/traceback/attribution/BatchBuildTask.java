/*
 * Builds one batch and hands it to the callback on the main thread. safeRun gets a new object from
 * the owner, with device fields when withDeviceInfo is set, and puts the events array in it under
 * a decoded key. It then posts a BatchDeliveryTask that calls onEventGenerated.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BatchBuildTask extends SafeRunnable {

    final EventBuilder.EventCallback callback;
    private JSONArray events;
    private boolean withDeviceInfo;
    private EventBuilder owner;
    
    private static int rotationA = 0;
    private static int rotationB = 1;
    
    private static char key0 = '\uf1ee';
    private static char key1 = '\ue931';
    private static char key2 = '\u924f';
    private static char key3 = '\ueb26';

    @Override
    public final void safeRun() throws Exception {
        rotationB = (rotationA + 123) % 128;

        // If this throws, safeRun leaves before the post, so the callback never hears of this
        // batch.
        JSONObject wrappedEvents = owner.fillDeviceInfo(null, withDeviceInfo, false, false);
        try {
            wrappedEvents.put(decrypt("").intern(), events);
            rotationA = (rotationB + 21) % 128;
        } catch (JSONException e) {
            LogUtils.LogError(decrypt("").intern(), decrypt("").intern(), e);
        }
        
        // Reached after a failed put too, which is only logged, so the callback then gets the
        // object without the events.
        ThreadUtils.postToMainThread(new BatchDeliveryTask(this, wrappedEvents));
    }

    BatchBuildTask(EventBuilder owner, boolean withDeviceInfo, JSONArray events, EventBuilder.EventCallback callback) {
        this.owner = owner;
        this.withDeviceInfo = withDeviceInfo;
        this.events = events;
        this.callback = callback;
    }

    
    // Decodes the string two chars at a time; the first decoded char holds the length.
    private static String decrypt(String encoded) {
        char[] input = null;
        if (encoded != null) {
            rotationB = (rotationA + 107) % 128;
            input = encoded.toCharArray();
        }
        // The length must be even: the loop reads input[i + 1], so an odd length throws
        // ArrayIndexOutOfBoundsException on its last char.
        char[] output = new char[input.length];
        for (int i = 0; i < input.length; ) {
            rotationA = (rotationB + 75) % 128;
            char[] block = new char[2];
            block[0] = input[i];
            block[1] = input[i + 1];
            PairDecoder.decipherBlock(block, key3, key1, key2, key0);
            output[i] = block[0];
            output[i + 1] = block[1];
            i += 2;
        }
        // Skips the length char. A first char of 5 gives output[1] to output[5]; a value above the
        // length minus 1 throws IndexOutOfBoundsException.
        return new String(output, 1, output[0]);
    }
}
