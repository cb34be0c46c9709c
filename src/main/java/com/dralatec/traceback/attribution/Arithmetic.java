// Stand-in for a decoder of the SDK's hidden strings: the encoded data is empty and is not decoded,
// so every method throws.
package com.dralatec.traceback.attribution;

/**
 * Four static int functions of plain int arguments; the class has no fields, so calls share no
 * state.
 */
final class Arithmetic {

    static int divide(int a, int b) {
        // UnsupportedOperationException is unchecked, so callers declare nothing and it passes up
        // until caught.
        throw new UnsupportedOperationException();
    }

    static int remainder(int a, int b) {
        throw new UnsupportedOperationException();
    }

    static int previousIndex(int index, int size) {
        throw new UnsupportedOperationException();
    }

    static int multiplyAdd(int a, int b, int c) {
        throw new UnsupportedOperationException();
    }
}
