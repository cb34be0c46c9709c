/*
 * Delivers one batch of conversion data to the EventSink together with the current AppsFlyer UID,
 * then marks the owning tracker as ready so RetryTask stops. ForwardingListener creates it when
 * the SDK delivers data, and RetryTask creates it with a map built from the stored referrer.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class DispatchTask extends SafeRunnable {
       private static long cipherSeed = -6548712174769292242L;
       private ConversionTracker owner;
       private EventSink callback;
       private Map data;
       private Context context;

       DispatchTask(ConversionTracker owner, EventSink callback, Map data, Context context) {
           this.owner = owner;
           this.callback = callback;
           this.data = data;
           this.context = context;
       }

       @Override
       public void safeRun() throws Exception {
           callback.dispatch(decodeKeyed("").intern(), data, ConversionTracker.fetchAppsFlyerUid(this.context));
           // Set only after dispatch returns; if dispatch throws, the flag stays false and later
           // RetryTask runs can still deliver.
           owner.listenerReady = true;
       }

       // The first four decoded chars act as the key for the rest.
       private static String decodeKeyed(String encoded) {
           // After CharShuffle.unscramble, each char from index 4 on is XORed with key char i % 4
           // and (i - 4) * cipherSeed, and the four key chars are left out of the result.
           char[] chars = encoded != null ? encoded.toCharArray() : null;
           char[] decoded = CharShuffle.unscramble(cipherSeed, chars);
           for (int i = 4; i < decoded.length; i++) {
               decoded[i] = (char) (int) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * cipherSeed);
           }
           return new String(decoded, 4, decoded.length - 4);
       }
   }
