package com.dralatec.traceback.attribution;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageReporter {

    private static int counterA = 0;
    private static int counterB = 1;
    private static int[] keyTable = new int[]{};

    public static void reportMessage(String message, EventSender sink) {
        JSONObject eventDetails = new JSONObject();
        try {
            eventDetails.put(decodeInts(new int[]{}, 4).intern(), message);

            sink.sendEvent(decodeInts(new int[]{}, 7).intern(), eventDetails);
        } catch (JSONException e) {
            LogUtils.LogError(decodeInts(new int[]{}, 27).intern(), decodeInts(new int[]{}, 29).intern(), e);
            return;
        }
        int i = counterA + 3;
        counterB = i % 128;
        if (i % 2 == 0) {
        }
    }

    private static String decodeInts(int[] encryptedValues, int length) {
        int i = counterA + 35;
        counterB = i % 128;
        if (i % 2 != 0) {
        }

        char[] decryptedChars = new char[4];
        char[] resultArray = new char[encryptedValues.length << 1];
        int[] keys = keyTable.clone();

        // Process each value in pairs
        for (int i2 = 0; i2 < encryptedValues.length; i2 += 2) {
            int j = counterA + 87;
            counterB = j % 128;
            if (j % 2 != 0) {
            }

            // Split each 32-bit integer into high and low 16-bit values
            decryptedChars[0] = (char) (encryptedValues[i2] >> 16);    // High 16 bits of first integer
            decryptedChars[1] = (char) encryptedValues[i2];            // Low 16 bits of first integer
            decryptedChars[2] = (char) (encryptedValues[i2 + 1] >> 16); // High 16 bits of second integer
            decryptedChars[3] = (char) encryptedValues[i2 + 1];        // Low 16 bits of second integer

            // Process this block with the key table
            BitCipher.process(decryptedChars, keys, false);

            // Store the decrypted values in the result array
            resultArray[i2 << 1] = decryptedChars[0];               // Store first char
            resultArray[(i2 << 1) + 1] = decryptedChars[1];         // Store second char
            resultArray[(i2 << 1) + 2] = decryptedChars[2];         // Store third char
            resultArray[(i2 << 1) + 3] = decryptedChars[3];         // Store fourth char
        }

        // Convert the character array to a string, truncating to the specified length
        return new String(resultArray, 0, length);
    }
}
