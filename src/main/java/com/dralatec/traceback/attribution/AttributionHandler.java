/*
 * Receives the Singular SDK's attribution callback and hands the data onward on the main thread.
 * handle converts the JSON object to a string map with JsonUtils and posts a ReportSender built
 * from the owning SingularAttribution and the event sink. If the conversion or the posting throws,
 * the error goes to ErrorReporter and the method returns without reporting. decodeString uses the
 * same seed-and-XOR scheme as AmazonAdsInfo, with its own mask.
 */
package com.dralatec.traceback.attribution;

import net.singular.sdk.AttributionDataHandler;

import org.json.JSONObject;

final class AttributionHandler implements AttributionDataHandler {
    private static int counterA = 0;
    private static int counterB = 1;

    private static long mask = -2755960266363559883L;

    /**
     * Owner whose reported flag ReportSender sets after a successful dispatch.
     */
    private SingularAttribution parent;
    private EventSink callback;

    AttributionHandler(SingularAttribution parent, EventSink callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public final void handle(JSONObject jsonObject) {
        int i = counterB + 55;
        counterA = i % 128;
        if (i % 2 != 0) {
        }
        try {
            // The map is built here on the callback thread. Only the dispatch and the update of
            // the reported flag run on the main thread.
            ThreadUtils.runOnMainThread(new ReportSender(
                    parent, callback, JsonUtils.toStringMap(jsonObject)
            ));

            int i1 = SingularAttribution.counterB + 3;
            SingularAttribution.counterA = i1 % 128;
            if (i1 % 2 != 0) {
            }
        } catch (Throwable thr) {
            // The failure is logged and swallowed, so the SDK callback never sees an exception
            // from here.
            ErrorReporter.logError(decodeString("").intern(),
                    decodeString("").intern(), thr, false);
            return;
        }
        int i2 = counterA + 79;
        counterB = i2 % 128;
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param message the encoded string
     * @return the decoded string
     */
    private static String decodeString(String message) {
        // A null message stays null and is passed to CharShuffle unchanged.
        char[] charArr = (char[]) (message != null ? message.toCharArray() : message);
        char[] unscrambled = CharShuffle.unscramble(mask, charArr);

        // The first four characters only seed the decoding
        int i = 0x04;
        while (i < unscrambled.length) {
            int i1 = counterA + 121;
            counterB = i1 % 128;
            switch (i1 % 2 == 0 ? 0 : 1) {
                case 1:
                    // XORs with a cycling seed character and with (i - 4) times the mask, narrowed
                    // to a char, as in AmazonAdsInfo.
                    unscrambled[i] ^= unscrambled[i % 4] ^ ((i - 4) * mask);
                    i++;
                    break;
                default:
                    int modI = i / 2;
                    unscrambled[i] |= unscrambled[i >> 2] | (modI & mask);
                    i += 0x7A;
                    break;
            }
            int i2 = counterA + 39;
            counterB = i2 % 128;
            if (i2 % 2 == 0) {
            }
        }
        return new String(unscrambled, 0x04, unscrambled.length - 0x04);
    }
}
