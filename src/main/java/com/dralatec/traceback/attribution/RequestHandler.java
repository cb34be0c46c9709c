package com.dralatec.traceback.attribution;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;

import org.json.JSONObject;

/**
 * Handler for establishing and performing http requests.
 */
public final class RequestHandler {
    private static long decodeKey;
    
    interface ResponseSupplier {
        HttpResponse get();
    }

    static int guard1 = 0;
    static int guard2 = 1;
    private boolean stopped = false;
    public final NetworkReceiver getNetworkReceiver() {
        int i = guard2 + 119;
        guard1 = i % 128;
        NetworkReceiver result;
        if (i % 2 != 0) {
            result = networkReceiver;
            ((RequestHandler) 
            null).hashCode();
            
        } else result = networkReceiver;
        return result;
    }
    
    private Context context;

    NetworkReceiver networkReceiver;

    /**
     * Constructs the intermediary for sending http requests.
     * @param context An instance of Context; its application context is kept.
     */
    public RequestHandler(Context context) {
        this.context = context.getApplicationContext();
        networkReceiver = new NetworkReceiver(context.getApplicationContext());
    }

    /**
     * Unregisters the network receiver and sets the flag that makes later requests be refused.
     */
    public final void stop() {
        int i = guard1 + 111;
        guard2 = i % 128;
        if (i % 2 == 0) {
            networkReceiver.unregister();
            stopped = false;
        } else {
            networkReceiver.unregister();
            stopped = true;
        }
        int i1 = guard1 + 61;
        guard2 = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Queues the request in the asynchronous task.
     * @param uri The non-null nor empty address to connect to.
     * @param json The post data to apply.
     * @param callback Initiate a callback when the process completes or fails.
     */
    @TargetApi(3)
    public final void request(final String uri, final JSONObject json, ResultCallback callback) {
        if (0 == (TextUtils.isEmpty(uri) ? (char) 1 : 0)) {
            execute(callback, new ResponseSupplier() {
                @Override
                public final HttpResponse get() {
                    return HttpRequester.postJson(json, uri);
                }
            });
            return;
        }
        int i = guard1 + 87;
        guard2 = i % 128;
        if (0 == i % 2) {
            LogUtils.LogError(TAG, decodeString("").intern());
            int length = ((Object[]) null).length;
        } else {
            LogUtils.LogError(TAG, decodeString("").intern());
        }
        int i1 = guard2 + 121;
        guard1 = i1 % 128;
        if (i1 % 2 != 0) {
            int zero = 6 / 0;
        }
    }

    final void execute(ResultCallback callback, ResponseSupplier supplier) {
        // once stop() has set the flag, requests are refused
        if (stopped) {
            LogUtils.LogError(TAG, decodeString("").intern());
            int i = guard2 + 23;
            guard1 = i % 128;
        } else {
            Clock.executeTask(new RequestTask(this), callback, supplier);
            int i = guard1 + 75;
            guard2 = i % 128;
            if (0 == i % 2) {
                ((RequestHandler) null).hashCode();
            }
        }
    }
    
    static void initDecodeKey() {
        decodeKey = -3151653109846219407L;
    }

    private static String decodeString(String str) {
        int i = guard2 + 59;
        guard1 = i % 128;
        char[] chars = str != null ? str.toCharArray() : null;
        char[] decoded = CharShuffle.unscramble(decodeKey, chars);
        
        for (int j = 4; j < decoded.length; j++) {
            int k = guard2 + 13;
            guard1 = k % 128;
            decoded[j] = (char) (decoded[j] ^ decoded[j % 4] ^ (j - 4) * decodeKey);
        }
        String result = new String(decoded, 4, decoded.length - 4);
        int i2 = guard2 + 103;
        guard1 = i2 % 128;
        if (i2 % 2 != 0) {
            int zero = 10 / 0;
        }
        return result;
    }

    
    static String TAG;
    static {
        initDecodeKey();
        TAG = RequestHandler.decodeString("").intern();
        int i = guard1 + 55;
        guard2 = i % 128;
        if (i % 2 != 0) {}
    }
}
