/*
 * Checks that three MRAID view classes can be loaded and logs the result of each check. create
 * returns either a subclass that hands back class literals or one that looks the classes up by
 * name through Class.forName. Each verify method calls its abstract loader, writes a debug log and
 * returns a boolean, with false whenever loading or logging throws. The static counters flowIndex
 * and stateIndex are shared by every method of this class and change on each call; their parity
 * picks a branch, while the reflective subclass keeps its own pair.
 */
package com.dralatec.traceback.integrations.tapjoy;

import com.dralatec.traceback.LogUtils;
import com.tapjoy.mraid.view.ActionHandler;
import com.tapjoy.mraid.view.Browser;
import com.tapjoy.mraid.view.MraidView;

/** Helper classes for loading MRAID library classes. */
abstract class MraidClassResolver {

    // Counters stepped on each call; their parity picks the branch taken.
    private static int flowIndex = 0;
    private static int stateIndex = 1;
    // Encoded log strings and the key used by unscramble.
    private static char[] encoded = {};
    private static long key = -8356817933172523891L;

    /** Returns a {@link DirectMraidClassResolver} when {@code robolectric} is true, else a
     * {@link ReflectiveMraidClassResolver}. */
    static MraidClassResolver create(boolean robolectric) {
        // Taking the sum modulo 128 keeps flowIndex in 0..127; with stateIndex 1, step is 14,
        // which is even, so case 0 runs.
        int step = stateIndex + 13;
        flowIndex = step % 128;
        MraidClassResolver r;

        DIRECT_RESOLVER:
        {
            switch (step % 2 != 0 ? 1 : 0) {
                case 0:
                    // A false flag breaks out of the switch only and falls through to the
                    // reflective resolver, while a true flag leaves the labelled block and goes to
                    // the direct one.
                    if (!robolectric) {
                        break;
                    }
                    break DIRECT_RESOLVER;
                default:
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable t) {
                        throw t;
                    }
                    if (robolectric) {
                        break DIRECT_RESOLVER;
                    }
                    break;
            }
            // Only this path moves stateIndex forward; for example, flowIndex 14 gives nextStep 41
            // and stateIndex 41.
            r = new ReflectiveMraidClassResolver((byte) 0);
            int nextStep = flowIndex + 27;
            stateIndex = nextStep % 128;
            return r;
        }

        // Reached only through break DIRECT_RESOLVER when robolectric is true, so stateIndex keeps
        // its value on this path.
        r = new DirectMraidClassResolver((byte) 0);

        return r;
    }

    /**
     * Implementations either return a class literal or resolve a name at run time, and may throw
     * ClassNotFoundException.
     */
    abstract Class loadBrowserClass() throws ClassNotFoundException;

    /**
     * The result is true once loadBrowserClass returns without throwing; the two branches differ
     * only in the arguments passed to unscramble for the log text.
     */
    final boolean verifyBrowserClass() {
        int fallback = 4;
        int step = stateIndex + 85;
        flowIndex = step % 128;
        int parity = step % 2;
        try {
            // An even parity selects case 97 and an odd one reaches default through fallback; with
            // stateIndex 1, step is 86, so case 97 runs.
            switch (parity == 0 ? 97 : fallback) {
                default:
                    loadBrowserClass();
                    LogUtils.LogDebug(unscramble('\u3d7b', 4, 0).intern(), unscramble('\0', 35, 68).intern());
                    break;
                case 97:
                    loadBrowserClass();
                    LogUtils.LogDebug(unscramble('\u3d7b', 29, 0).intern(), unscramble('\0', 24, 29).intern());
                    break;
            }
            return true;
        } catch (Throwable t) {
            LogUtils.LogDebug(unscramble('\u3d7b', 29, 0).intern(), unscramble('\u3bbc', 29, 53).intern());
            return false;
        }
    }

    abstract Class loadActionHandlerClass() throws ClassNotFoundException;

    /**
     * result starts true and is cleared only on branch 0, so a successful load can still return
     * false when the step is odd.
     */
    final boolean verifyActionHandlerClass() {
        boolean result = true;
        int step = stateIndex + 109;
        flowIndex = step % 128;
        // With stateIndex 1, step is 110, which is even, so branch is 1 and the default case keeps
        // result true.
        int branch = step % 2 != 0 ? 0 : 1;
        try {
            switch (branch) {
                default:
                    loadActionHandlerClass();
                    LogUtils.LogDebug(unscramble('\u3d7b', 29, 0).intern(), unscramble('\0', 30, 82).intern());
                    break;
                case 0:
                    loadActionHandlerClass();
                    LogUtils.LogDebug(unscramble('\u3d7b', 86, 1).intern(), unscramble('\0', 55, 118).intern());
                    result = false;
                    break;
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(unscramble('\u3d7b', 29, 0).intern(), unscramble('\ud037', 35, 112).intern());
            return false;
        }
        // This second update reads stateIndex instead of flowIndex and changes only flowIndex.
        int nextStep = stateIndex + 65;
        flowIndex = nextStep % 128;
        return result;
    }

    abstract Class loadMraidViewClass() throws ClassNotFoundException;

    final boolean verifyMraidViewClass() {
        // This method has no branch; it advances stateIndex from flowIndex, which is the reverse
        // of the order the other verify methods use.
        int step = flowIndex + 1;
        stateIndex = step % 128;
        try {
            loadMraidViewClass();
            LogUtils.LogDebug(unscramble('\u3d7b', 29, 0).intern(), unscramble('\0', 26, 147).intern());
        } catch (Throwable t) {
            LogUtils.LogDebug(unscramble('\u3d7b', 29, 0).intern(), unscramble('\0', 31, 173).intern());
            return false;
        }
        int nextStep = stateIndex + 113;
        flowIndex = nextStep % 128;
        return true;
    }

    /**
     * Helper class used by code paths which have to load MRAID classes by their fully-qualified
     * names.
     */
    static final class ReflectiveMraidClassResolver extends MraidClassResolver {

        /**
         * These fields hide the outer counters, so the loaders and decodeString in this class step
         * their own pair.
         */
        private static int flowIndex = 0;
        private static int stateIndex = 1;
        /**
         * decodeString subtracts this from every character after adding the offset.
         */
        private static int rShift = 108;

        private ReflectiveMraidClassResolver() {}

        /**
         * The byte argument is ignored; it lets create call a constructor while the no-argument
         * one stays private.
         */
        ReflectiveMraidClassResolver(byte unused) {
            this();
        }

        @Override
        final Class loadBrowserClass() throws ClassNotFoundException {
            int fallback = 29;
            // With stateIndex 1, step is 38, which is even, so case 41 builds the name with the
            // first set of decodeString arguments.
            int step = stateIndex + 37;
            flowIndex = step % 128;
            Class c;
            switch (step % 2 != 0 ? 47 : 41) {
                case 41:
                    // A ClassNotFoundException from forName propagates to verifyBrowserClass,
                    // which catches it and returns false.
                    c = Class.forName(decodeString(5, 29, true, "", 207).intern());
                    break;
                default:
                    c = Class.forName(decodeString(4, 86, true, "", 16381).intern());
                    break;
            }
            int nextStep = flowIndex + 41;
            stateIndex = nextStep % 128;
            switch (nextStep % 2 != 0 ? 30 : fallback) {
                case 30:
                    break;
                default:
                    try {
                        int length = ((Object[]) null).length;
                        break;
                    } catch (Throwable t) {
                        throw t;
                    }
            }
            return c;
        }

        @Override
        final Class loadActionHandlerClass() throws ClassNotFoundException {
            int step = stateIndex + 39;
            flowIndex = step % 128;
            // This loader takes no branch and calls decodeString with reverse false, so the
            // rotated characters are used in their existing order.
            Class c = Class.forName(decodeString(8, 35, false, "", 206).intern());
            int nextStep = flowIndex + 45;
            stateIndex = nextStep % 128;
            return c;
        }

        @Override
        final Class loadMraidViewClass() throws ClassNotFoundException {
            int fallback = 1;
            int step = flowIndex + 61;
            stateIndex = step % 128;
            // Both counters are stepped around the lookup: stateIndex before it and flowIndex
            // after it.
            Class r = Class.forName(decodeString(26, 31, true, "", 206).intern());
            int nextStep = stateIndex + 91;
            flowIndex = nextStep % 128;
            switch (nextStep % 2 != 0 ? 0 : fallback) {
                case 0:
                    try {
                        int quotient = 83 / 0;
                        break;
                    } catch (Throwable t) {
                        throw t;
                    }
                default:
                    break;
            }
            return r;
        }

        /**
         * The result comes from the first length characters of s in three passes: each one is
         * shifted by offset minus rShift, the array is rotated left by rotation, and the order is
         * reversed when the flag is set.
         */
        private static String decodeString(int rotation, int length, boolean reverse, String s, int offset) {
            Object source;
            // A non-null s is turned into a char array; a null s leaves source null.
            switch (s != null ? 83 : 39) {
                case 39:
                    source = s;
                    break;
                default:
                    source = s.toCharArray();
                    int step = flowIndex + 99;
                    stateIndex = step % 128;
                    break;
            }
            char[] chars = (char[]) source;
            char[] decoded = new char[length];
            int index = 0;
            while (index < length) {
                // For example, character code 100 with offset 29 becomes 129, and subtracting
                // rShift 108 gives 21.
                decoded[index] = (char) (chars[index] + offset);
                decoded[index] -= rShift;
                index++;
                int step = stateIndex + 17;
                flowIndex = step % 128;
            }
            // rotation must not exceed length, or arraycopy throws; with "abcde" and rotation 2,
            // the first two characters move to the end, giving "cdeab".
            if (rotation > 0) {
                int step = stateIndex + 31;
                flowIndex = step % 128;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                System.arraycopy(copy, rotation, decoded, 0, length - rotation);
            }
            char[] result;
            if (reverse) {
                int step = flowIndex + 75;
                stateIndex = step % 128;
                result = new char[length];
                int position = 0;
                while (position < length) {
                    int nextStep = flowIndex + 87;
                    stateIndex = nextStep % 128;
                    switch (nextStep % 2 == 0 ? 82 : 80) {
                        case 82:
                            result[position] = decoded[length * position % 0];
                            position += 20;
                            continue;
                        default:
                            // This branch mirrors the array, so "cdeab" becomes "baedc".
                            result[position] = decoded[length - position - 1];
                            position++;
                            continue;
                    }
                }
            } else {
                // When reverse is false, the rotated array is returned without another copy.
                result = decoded;
            }
            return new String(result);
        }
    }

    /** Helper class that returns the MRAID classes by direct reference. */
    static final class DirectMraidClassResolver extends MraidClassResolver {

        private DirectMraidClassResolver() {}

        /**
         * As in the reflective class, the ignored byte gives create access while the no-argument
         * constructor stays private.
         */
        DirectMraidClassResolver(byte unused) {
            this();
        }

        @Override
        final Class loadBrowserClass() {
            return Browser.class;
        }

        @Override
        final Class loadActionHandlerClass() {
            return ActionHandler.class;
        }

        @Override
        final Class loadMraidViewClass() {
            return MraidView.class;
        }
    }

    /**
     * Builds n characters from encoded starting at n2, combining each with its index, key and r;
     * the char cast keeps only the low 16 bits of the long result.
     */
    private static String unscramble(char r, final int n, final int n2) {
        int step = flowIndex + 111;
        stateIndex = step % 128;
        int index;
        char[] array;
        // An even step starts at index 1, which leaves array[0] as the null character.
        switch (step % 2 == 0 ? 0 : 1) {
            case 0:
                array = new char[n];
                index = 1;
                break;
            default:
                array = new char[n];
                index = 0;
                break;
        }
        while (true) {
            switch (index < n ? 1 : 0) {
                case 1: {
                    int nextStep = stateIndex + 109;
                    flowIndex = nextStep % 128;
                    // On an even step, case 18 XORs the encoded character with index times key and
                    // with r, then moves to the next index.
                    switch (nextStep % 2 != 0 ? 55 : 18) {
                        case 18:
                            array[index] = (char) (encoded[n2 + index] ^ index * key ^ r);
                            index++;
                            continue;
                        default:
                            array[index] = (char) (encoded[n2 + index] % (index * key) - r);
                            index += 100;
                            continue;
                    }
                }
                default:
                    // The loop ends once index reaches or passes n, and the whole array, including
                    // any unfilled slots, becomes the string.
                    return new String(array);
            }
        }
    }
}
