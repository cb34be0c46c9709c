// Stand-in for a decoder of the SDK's hidden strings: the encoded data is empty and is not decoded,
// so every method throws.
package com.dralatec.traceback.attribution;

final class PairDecoder {

    static void decipherBlock(char[] block, char k0, char k1, char k2, char k3) {
        throw new UnsupportedOperationException();
    }
}
