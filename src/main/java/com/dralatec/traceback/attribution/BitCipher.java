package com.dralatec.traceback.attribution;

public final class BitCipher {
    /**
     * Runs one 64-bit block, held as four chars, through a 16-round Blowfish-style
     * Feistel network. The block is replaced in place.
     *
     * @param data   the block; overwritten with the result.
     * @param Pbox   the 18-entry round key array; reversed for the run when decoding
     *               and restored afterwards.
     * @param encode <code>true</code> = input data will be encoded, <code>false</code> =
     *               input data will be decoded.
     * @return the two 32-bit halves of the result block.
     */
    public static int[] process(char[] data, int[] Pbox, boolean encode) {
        int xl = (data[0] << 16) + data[1];
        int xr = (data[2] << 16) + data[3];

        if (!encode)
            revert(Pbox);

        for (int round = 0; round < 16; ++round) {
            int t = xl ^ Pbox[round];
            xl = xr ^ feistel(t);
            xr = t;
        }

        int right = Pbox[16] ^ xl;
        int left = xr ^ Pbox[17];
        int[] answer = {left, right};

        data[0] = (char) (left >>> 16);
        data[1] = (char) left;
        data[2] = (char) (right >>> 16);
        data[3] = (char) right;

        if (!encode)
            revert(Pbox);

        return answer;
    }

    private static void revert(int[] PBox) {
        for (int ii = 0, jj = PBox.length - 1, kk = PBox.length / 2; ii < kk; ++ii, --jj) {
            int t = PBox[ii];
            PBox[ii] = PBox[jj];
            PBox[jj] = t;
        }
    }

    private static int feistel(int value) {
        CipherTables cipherTables = CipherTables.instance;
        int z = cipherTables.tables[0][value >>> 24] + cipherTables.tables[1][value >>> 16 & 0xff] ^ cipherTables.tables[2][value >>> 8 & 0xff];
        return cipherTables.tables[3][value & 0xff] + z;
    }
}
