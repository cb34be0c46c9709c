// Stand-in for a decoder of the SDK's hidden strings: the encoded data is empty and is not decoded,
// so every method throws.
package com.dralatec.traceback.attribution;

/**
 * Eight static int methods in pairs of matching signature: row and rowOf, column and columnOf,
 * next and shift, index and indexOf. Each throws UnsupportedOperationException before reading its
 * arguments, so none returns a value.
 */
final class CipherGrid {

    static int row(int c, int size) {
        throw new UnsupportedOperationException();
    }

    static int column(int c, int size) {
        throw new UnsupportedOperationException();
    }

    static int rowOf(int c, int size) {
        throw new UnsupportedOperationException();
    }

    static int columnOf(int c, int size) {
        throw new UnsupportedOperationException();
    }

    static int next(int index, int size) {
        throw new UnsupportedOperationException();
    }

    static int shift(int index, int size) {
        throw new UnsupportedOperationException();
    }

    static int index(int row, int column, int size) {
        throw new UnsupportedOperationException();
    }

    static int indexOf(int row, int column, int size) {
        throw new UnsupportedOperationException();
    }
}
