// Stand-in for a decoder of the SDK's hidden strings: the encoded data is empty and is not decoded,
// so every method throws.
package com.dralatec.traceback.attribution;

/**
 * Grid lookups that JsContextCallback.decodeString calls for every pair of unequal characters.
 * Each method here throws UnsupportedOperationException, so any such pair ends the decoding with
 * that exception.
 */
final class DigraphGrid {

    static int rowOf(int c, int size) {
        throw new UnsupportedOperationException();
    }

    static int columnOf(int c, int size) {
        throw new UnsupportedOperationException();
    }

    static int nextIndex(int index, int size) {
        throw new UnsupportedOperationException();
    }

    static int indexAt(int row, int column, int size) {
        throw new UnsupportedOperationException();
    }
}
