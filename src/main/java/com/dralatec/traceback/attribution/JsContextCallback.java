package com.dralatec.traceback.attribution;

import com.dralatec.traceback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to process the result of the context function and then execute the pending js call.
 */
final class JsContextCallback implements JsCallback {

    private static char gridSize = '\u0005';
    private static char[] alphabet = {};

    private CallFunctionRunnable runnable;

    JsContextCallback(CallFunctionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject json = new JSONObject(result);

            runnable.jsContext.result = json.optString(decodeString(1, "", (byte) 74).intern());
            runnable.jsContext.detail = json.optString(decodeString(1, "", (byte) 64).intern());
            runnable.jsContext.ready = true;
        } catch (JSONException e) {
            runnable.callback.onError(decodeString(29, "", (byte) 51).intern() + result);
            return;
        }

        runnable.bridge.evaluate(runnable.callback,
                runnable.jsContext.result + decodeString(1, "", (byte) 85).intern() + runnable.name, runnable.args);
    }

    @Override
    public void onError(String error) {
        runnable.callback.onError(decodeString(22, "", (byte) 25).intern() + error);
    }

    // Decodes character pairs through a square grid; equal pairs and an odd last character are only shifted.
    private static String decodeString(int length, String data, byte delta) {
        char[] encoded = data != null ? data.toCharArray() : null;
        char[] table = alphabet;
        char size = gridSize;
        char[] decoded = new char[length];
        if (length % 2 != 0) {
            length--;
            decoded[length] = (char) (encoded[length] - delta);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = encoded[i];
                char second = encoded[i + 1];
                if (first == second) {
                    decoded[i] = (char) (first - delta);
                    decoded[i + 1] = (char) (second - delta);
                    continue;
                }
                int row1 = DigraphGrid.rowOf(first, size);
                int column1 = DigraphGrid.columnOf(first, size);
                int row2 = DigraphGrid.rowOf(second, size);
                int column2 = DigraphGrid.columnOf(second, size);
                if (column1 == column2) {
                    int nextRow1 = DigraphGrid.nextIndex(row1, size);
                    int nextRow2 = DigraphGrid.nextIndex(row2, size);
                    decoded[i] = table[DigraphGrid.indexAt(nextRow1, column1, size)];
                    decoded[i + 1] = table[DigraphGrid.indexAt(nextRow2, column2, size)];
                } else if (row1 == row2) {
                    int nextColumn1 = DigraphGrid.nextIndex(column1, size);
                    int nextColumn2 = DigraphGrid.nextIndex(column2, size);
                    decoded[i] = table[DigraphGrid.indexAt(row1, nextColumn1, size)];
                    decoded[i + 1] = table[DigraphGrid.indexAt(row2, nextColumn2, size)];
                } else {
                    decoded[i] = table[DigraphGrid.indexAt(row1, column2, size)];
                    decoded[i + 1] = table[DigraphGrid.indexAt(row2, column1, size)];
                }
            }
        }
        return new String(decoded);
    }
}
