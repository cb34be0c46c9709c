package com.dralatec.traceback.attribution;

import com.upsight.mediation.al.sdk.AppLovinSdk;

public final class TimeSpan {
    private int start;
    private int length;
    private long startTime;
    private long endTime;

    public TimeSpan() {
    }

    public TimeSpan(int start, int length, long startTime, long endTime) {
        this.start = start;
        this.length = length;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final int getStart() {
        return start;
    }

    public final int getLength() {
        return length;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public static final class UpsightAppLovinInfo implements ClassLookup {
        private static int cursor = 0;
        private static int mark = 1;
        private static char[] charTable = {
        };

        @Override
        public final String getClassName() {
            int step = cursor + 105;
            mark = step % 128;
            String className;
            if (step % 2 == 0) {
                className = decodeBytes("", new int[]{
                }, true).intern();
            } else {
                className = decodeBytes("", new int[]{
                }, true).intern();
            }
            int next = mark + 45;
            cursor = next % 128;
            if (next % 2 != 0) {
                // throws NullPointerException when this branch is taken
                ((UpsightAppLovinInfo) null).superHashCode();
            }
            return className;
        }

        @Override
        public final Class getTargetClass() {
            int step = mark + 13;
            cursor = step % 128;
            Class<AppLovinSdk> c = AppLovinSdk.class;
            if (step % 2 != 0) {
                // throws NullPointerException when this branch is taken
                ((UpsightAppLovinInfo) null).superHashCode();
            }
            int next = cursor + 43;
            mark = next % 128;
            return c;
        }

        // Builds a string from the char table: bit-expands with the flag bytes,
        // rotates, optionally reverses and shifts back by keys[2].
        private static String decodeBytes(String str, int[] keys, boolean reverse) {
            try {
                int index = 0;
                byte[] flags = str != null ? str.getBytes("") : null;
                int start = keys[0];
                int length = keys[1];
                int shift = keys[2];
                int rotation = keys[3];
                char[] table = UpsightAppLovinInfo.charTable;
                char[] source = new char[length];
                System.arraycopy(table, start, source, 0, length);
                char[] decoded;
                if (flags != null) {
                    decoded = new char[length];
                    char previous = '\u0000';
                    for (int i = 0; i < length; i++) {
                        if (flags[i] == 1) {
                            decoded[i] = ((char) (((source[i] << 1) + 1) - previous));
                        } else {
                            decoded[i] = ((char) ((source[i] << 1) - previous));
                        }
                        previous = decoded[i];
                    }
                } else {
                    decoded = source;
                }

                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, length - rotation);
                }

                char[] result;
                if (!reverse) {
                    result = decoded;
                } else {
                    int step = mark + 77;
                    cursor = step % 128;
                    int position;
                    if (step % 2 != 0) {
                        result = new char[length];
                        position = 1;
                    } else {
                        result = new char[length];
                        position = 0;
                    }
                    while (position < length) {
                        int inner = mark + 81;
                        cursor = inner % 128;
                        if (inner % 2 != 0) {
                            result[position] = decoded[(length * position) - 1];
                            position += 115;
                        } else {
                            result[position] = decoded[(length - position) - 1];
                            position++;
                        }
                        int after = cursor + 7;
                        mark = after % 128;
                    }
                }

                if (shift > 0) {
                    for (; index < length; index++) {
                        int step = cursor + 7;
                        mark = step % 128;
                        result[index] -= keys[2];
                    }
                }

                return new String(result);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable, checked or not, without wrapping it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }

    public static final class AppLovinInfo implements ClassLookup {
        private static int phase = 0;
        private static int pivot = 1;
        private static int salt = 91;

        @Override
        public final String getClassName() {
            int step = phase + 23;
            pivot = step % 128;
            String className;

            if (step % 2 == 0) {
                className =
                        decodeChars(
                                true,
                                104, 20733,
                                35,
                                "").intern();
            } else {
                className =
                        decodeChars(
                                false,
                                6,
                                189, 28,
                                "").intern();
            }

            return className;
        }

        @Override
        public final Class getTargetClass() {
            int step = phase + 23;
            pivot = step % 128;
            Class<com.applovin.sdk.AppLovinSdk> targetClass = com.applovin.sdk.AppLovinSdk.class;
            if (step % 2 == 0) {
                // throws NullPointerException when this branch is taken
                ((AppLovinInfo) null).superHashCode();
            }
            int next = pivot + 43;
            phase = next % 128;
            if (next % 2 != 0) {
                // throws NullPointerException when this branch is taken
                int trap = ((Object[]) null).length;
            }
            return targetClass;
        }

        // Shifts each char by charType minus salt, rotates by length and
        // optionally reverses the result.
        private static String decodeChars(
                boolean dynVar,
                int length, int charType,
                int type, String Str) {

            int sampleNumber = 0;
            char[] decodeCharArray =
                    null == Str ? null : Str.toCharArray();
            char[] localDecodeCharArray = new char[type];

            for (int i = 0; i < type; i++) {
                localDecodeCharArray[i] =
                        ((char) (decodeCharArray[i] + charType));
                localDecodeCharArray[i] -= salt;
                int step = pivot + 101;
                phase = step % 128;
            }

            if (length > 0) {
                char[] tempLocalDecodeCharArray =
                        new char[type];
                System.arraycopy(
                        localDecodeCharArray, 0,
                        tempLocalDecodeCharArray, 0,
                        type);
                System.arraycopy(
                        tempLocalDecodeCharArray, 0,
                        localDecodeCharArray,
                        type - length, length);
                System.arraycopy(
                        tempLocalDecodeCharArray,
                        length, localDecodeCharArray,
                        0, type - length);
            }

            char[] result;
            if (!dynVar) {
                result = localDecodeCharArray;
            } else {
                int step = phase + 119;
                pivot = step % 128;
                result = new char[type];
                for (; sampleNumber < type; sampleNumber++) {
                    result[sampleNumber] =
                            localDecodeCharArray[type - sampleNumber - 1];
                }
                int next = pivot + 69;
                phase = next % 128;
            }

            return new String(result);
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }
}
