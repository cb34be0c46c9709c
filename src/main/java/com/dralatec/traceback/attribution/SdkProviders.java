/*
 * Groups two ClassLookup implementations, each pairing a class literal from a Vungle library with
 * a class name rebuilt at run time. VunglePubProvider rebuilds its name by XOR. Before each char
 * it passes a four-char state and a key block to CipherBlockMixer.mixBlock, and it starts from
 * copies of both. VungleProvider reads its input back to front and looks each value up in a static
 * char table, then subtracts a shift. Static flags choose whether byte, char or int input is read.
 * In each class the static switchState and switchCounter are rewritten on every call, kept within
 * 0 to 127 by the remainder, and their parity picks between branches.
 */
package com.dralatec.traceback.attribution;

import com.vungle.publisher.VunglePub;
import com.vungle.warren.Vungle;

public final class SdkProviders {

    /**
     * Serves VunglePub.class together with a name rebuilt by the XOR decode below.
     */
    public static final class VunglePubProvider implements ClassLookup {
        // Opaque-predicate state for the branch obfuscation.
        private static int switchState = 0;
        private static int switchCounter = 1;
        /**
         * These masks are XORed into every output char. Because longMask is a long, the expression
         * is computed as a long, and the cast back to char keeps only its low 16 bits.
         */
        private static int intMask = 1749013900;
        private static long longMask = 0L;
        private static char charMask = '\0';

        @Override
        public final String getClassName() {
            int step = switchState + 73;
            switchCounter = step % 128;
            if (step % 2 == 0) {}
            // The result is interned so equal names share one instance; decode itself builds a new
            // String on each call.
            String className = decode("\0\0\0\0", 0, "", '\ub3a0',
                    "")
                    .intern();
            int nextStep = switchState + 37;
            switchCounter = nextStep % 128;
            if (nextStep % 2 == 0) {}
            return className;
        }

        @Override
        public final Class getTargetClass() {
            int step = switchState + 111;
            switchCounter = step % 128;
            Class<VunglePub> cls;
            switch (step % 2 != 0 ? 61 : 76) {
                case 61:
                    cls = VunglePub.class;
                    break;
                default:
                    cls = VunglePub.class;
                    try {
                        int quotient = 76 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
            int nextStep = switchState + 7;
            switchCounter = nextStep % 128;
            if (nextStep % 2 == 0) {}
            return cls;
        }

        // Decodes by XOR with a state that is mixed with the key for every char.
        private static String decode(String keyText, int keyOffset, String stateText, char stateMask, String encoded) {
            int entryStep = switchState + 89;
            switchCounter = entryStep % 128;
            Object encodedSource;
            if (entryStep % 2 == 0) {
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
                if (encoded == null) {
                    encodedSource = encoded;
                } else {
                    encodedSource = encoded.toCharArray();
                }
            } else if (encoded == null) {
                encodedSource = encoded;
            } else {
                encodedSource = encoded.toCharArray();
            }
            // Holding each conversion in an Object lets a null input pass through unchanged as
            // null, while a non-null string becomes a new char array.
            char[] encodedChars = (char[]) encodedSource;
            Object stateSource;
            switch (stateText != null ? 40 : 95) {
                case 40:
                    {
                        int stateStep = switchCounter + 73;
                        switchState = stateStep % 128;
                        if (stateStep % 2 != 0) {}
                        stateSource = stateText.toCharArray();
                        break;
                    }
                default:
                    stateSource = stateText;
                    break;
            }
            char[] stateChars = (char[]) stateSource;
            Object keySource;
            switch (keyText != null ? 1 : 0) {
                case 0:
                    keySource = keyText;
                    break;
                default:
                    keySource = keyText.toCharArray();
                    break;
            }
            char[] keyChars = (char[]) keySource;
            // Later steps work on copies, so the ^= and += below and any writes made by mixBlock
            // stay off the arrays built from the inputs.
            char[] state = stateChars.clone();
            char[] keyBlock = keyChars.clone();
            // The first state char is XORed with stateMask and the third key char is raised by
            // keyOffset. The same text with other mask or offset values therefore gives other
            // output, and keyBlock must hold at least three chars.
            state[0] ^= stateMask;
            keyBlock[2] += (char) keyOffset;
            int length = encodedChars.length;
            char[] output = new char[length];
            int index = 0;
            // One output char is written per input char. The state goes through mixBlock with the
            // key and the current position before each char is produced.
            while (index < length) {
                int loopStep = switchCounter + 19;
                switchState = loopStep % 128;
                switch (loopStep % 2 != 0 ? 86 : 37) {
                    case 37:
                        CipherBlockMixer.mixBlock(state, keyBlock, index);
                        // (index + 3) % 4 cycles through state[3], state[0], state[1] and
                        // state[2], so state needs at least four chars; at index 5 it reads
                        // state[0].
                        output[index] = (char) (encodedChars[index] ^ state[(index + 3) % 4] ^ longMask ^ intMask ^ charMask);
                        index++;
                        break;
                    default:
                        CipherBlockMixer.mixBlock(state, keyBlock, index);
                        output[index] = (char) ((encodedChars[index] ^ state[(index << 3) + 4]) & longMask & intMask & charMask);
                        index += 53;
                        break;
                }
                int endStep = switchCounter + 89;
                switchState = endStep % 128;
                if (endStep % 2 != 0) {}
            }
            return new String(output);
        }
    }

    /**
     * Serves Vungle.class with a name built by reading the input back to front and looking each
     * value up in the static char table.
     */
    public static final class VungleProvider implements ClassLookup {
        // Opaque-predicate state for the branch obfuscation.
        private static int switchState = 0;
        private static int switchCounter = 1;
        /**
         * Subtracted from every table entry before the cast to char.
         */
        private static int valueShift = 278;
        private static char[] charTable = {};
        /**
         * decodeBytes is tested first, so the byte input is used whenever it is set; otherwise
         * decodeChars picks chars over the int codes.
         */
        private static boolean decodeChars = true;
        private static boolean decodeBytes = true;

        @Override
        public final String getClassName() {
            int step = switchState + 9;
            switchCounter = step % 128;
            if (step % 2 == 0) {}
            // Only the byte string is passed; chars and codes are null, and the byte path never
            // reads them.
            String className = decode(127, null, null,
                    "")
                    .intern();
            int nextStep = switchCounter + 41;
            switchState = nextStep % 128;
            if (nextStep % 2 != 0) {}
            return className;
        }

        @Override
        public final Class getTargetClass() {
            int step = switchState + 7;
            switchCounter = step % 128;
            if (step % 2 == 0) {}
            Class<Vungle> cls = Vungle.class;
            int nextStep = switchCounter + 15;
            switchState = nextStep % 128;
            if (nextStep % 2 != 0) {}
            return cls;
        }

        // Decodes reversed input by looking each value up in the char table.
        private static String decode(int offset, String chars, int[] codes, String bytes) {
            // Checked exceptions such as the one getBytes can throw are caught at the end and
            // passed on through rethrowUnchecked, so this method declares none.
            try {
                int index = 0;
                int entryStep = switchCounter + 111;
                switchState = entryStep % 128;
                if (entryStep % 2 != 0) {}
                Object byteSource;
                switch (bytes != null ? 65 : 78) {
                    case 78:
                        byteSource = bytes;
                        break;
                    default:
                        {
                            int convertStep = switchState + 11;
                            switchCounter = convertStep % 128;
                            if (convertStep % 2 == 0) {
                                byteSource = bytes.getBytes("");
                                try {
                                    int quotient = 98 / 0;
                                    break;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            byteSource = bytes.getBytes("");
                            break;
                        }
                }
                byte[] byteInput = (byte[]) byteSource;
                char[] charInput = (char[]) (chars != null ? chars.toCharArray() : chars);
                char[] table = charTable;
                int shift = valueShift;
                String decoded;
                switch (decodeBytes ? 57 : 30) {
                    case 57:
                        {
                            int bytesStep = switchState + 105;
                            switchCounter = bytesStep % 128;
                            int length;
                            char[] output;
                            if (bytesStep % 2 == 0) {
                                length = byteInput.length;
                                output = new char[length];
                            } else {
                                length = byteInput.length;
                                output = new char[length];
                            }
                            for (; index < length; index++) {
                                // Input is read back to front, so output[0] comes from the last
                                // byte. Bytes are signed, and adding offset moves them up: a byte
                                // of 5 with offset 127 reads table[132]. valueShift is then
                                // subtracted from that entry, and the char cast keeps the low 16
                                // bits.
                                output[index] = (char) (table[byteInput[length - 1 - index] + offset] - shift);
                            }
                            decoded = new String(output);
                            int exitStep = switchState + 3;
                            switchCounter = exitStep % 128;
                            if (exitStep % 2 == 0) {}
                            break;
                        }
                    default:
                        {
                            if (decodeChars) {
                                int charsStep = switchCounter + 77;
                                switchState = charsStep % 128;
                                int length;
                                char[] output;
                                int charIndex;
                                if (charsStep % 2 != 0) {
                                    length = charInput.length;
                                    output = new char[length];
                                    charIndex = 0;
                                } else {
                                    length = charInput.length;
                                    output = new char[length];
                                    charIndex = 0;
                                }
                                for (; charIndex < length; charIndex++) {
                                    // The char path subtracts offset instead of adding it; a char
                                    // of 200 with offset 127 reads table[73].
                                    output[charIndex] = (char) (table[charInput[length - 1 - charIndex] - offset] - shift);
                                }
                                decoded = new String(output);
                                break;
                            }
                            // Reached only when both flags are clear. Codes are read in reverse
                            // like the other inputs, and this path returns from inside the loop.
                            int length = codes.length;
                            char[] output = new char[length];
                            while (true) {
                                switch (index < length ? 68 : 45) {
                                    case 45:
                                        decoded = new String(output);
                                        return decoded;
                                    default:
                                        output[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
                                        index++;
                                        continue;
                                }
                            }
                        }
                }
                return decoded;
            } catch (Throwable thrown) {
                // Writing throw lets the compiler treat the method as ending here;
                // rethrowUnchecked itself never returns.
                throw rethrowUnchecked(thrown);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable leaves unchanged
            // whether it is checked or not. The RuntimeException return type only lets callers
            // write throw in front of the call.
            throw (T) thrown;
        }
    }
}
