/*
 * Mixes a 4-char block with a 4-char key in place, with every index taken modulo 4 from the
 * position. Block slot p+3 gets (block[p] * 32718 + key[p+2]) % 65535, and key slot p+3 gets the
 * quotient computed from block[p+3]. The position must not be negative.
 */
package com.dralatec.traceback.attribution;

public final class CipherBlockMixer {
    
    public CipherBlockMixer() {
        super();
    }
    
    public static void mixBlock(char[] block, char[] key, int blockProcessingPosition) {
        int temp = block[blockProcessingPosition % 4];
        temp *= 32718;
        int temp2 = key[(blockProcessingPosition + 2) % 4];
        temp += temp2;
        int key1 = temp % 65535;
        key[(blockProcessingPosition + 3) % 4] = (char) ((block[(blockProcessingPosition + 3) % 4] * 32718 + key[(blockProcessingPosition + 2) % 4]) / 65535);
        block[(blockProcessingPosition + 3) % 4] = (char) key1;
    }
}
