package com.dralatec.traceback.attribution;

import com.unity3d.ads2.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;

public final class ProviderClasses {
    public static final class UnityAdsProvider implements ClassLookup {
        @Override
        public final String getClassName() {
            int n = indexA + 65;
            indexB = n % 128;
            String s;
            if (n % 2 == 0) {
                s = decode(1, '\u9625', 90).intern();
            } else {
                s = decode(0, '\u9625', 25).intern();
            }
            return s;
        }

        @Override
        public final Class getTargetClass() {
            int n = indexB + 97;
            indexA = n % 128;
            Class<UnityAds> clazz = UnityAds.class;
            int n2 = indexA + 1;
            indexB = n2 % 128;
            return clazz;
        }
        private static int indexA = 0;
        private static char[] charTable = {};
        private static int indexB = 1;
        private static long keyMask = 6173831330874884747L;

        // Decodes n2 characters of charTable starting at n, keyed by c.
        private static String decode(int n, char c, int n2) {
            char[] chars = new char[n2];
            int index = 0;
            while (true) {
                switch (index < n2 ? '*' : '=') {
                    case '*': {
                        int n3 = indexA + 43;
                        indexB = n3 % 128;
                        if (n3 % 2 == 0) {}
                        chars[index] = (char) (charTable[n + index] ^ (long) index * keyMask ^ (long) c);
                        int n4 = indexB + 33;
                        indexA = n4 % 128;
                        if (n4 % 2 != 0) {}
                        ++index;
                        break;
                    }
                    case '=': {
                        String string = new String(chars);
                        return string;
                    }
                }
            }
        }
    }

    public static final class UnityMonetizationProvider implements ClassLookup {
        @Override
        public final String getClassName() {
            int n = indexB + 75;
            indexA = n % 128;
            String s;
            if (n % 2 != 0) {
                s = decode(0, '\u0000', 0).intern();
            } else {
                s = decode(0, '\u0000', 51).intern();
            }
            int n2 = indexB + 75;
            indexA = n2 % 128;
            return s;
        }

        @Override
        public final Class getTargetClass() {
            int n = indexB + 7;
            indexA = n % 128;
            Class<UnityMonetization> clazz = UnityMonetization.class;
            int n2 = indexA + 67;
            indexB = n2 % 128;
            return clazz;
        }
        private static int indexA = 0;
        private static char[] charTable = {};
        private static int indexB = 1;
        private static long keyMask = -6575781466260704795L;

        // Decodes n2 characters of charTable starting at n, keyed by c.
        private static String decode(int n, char c, int n2) {
            int n0 = indexA + 21;
            indexB = n0 % 128;
            char[] chars = new char[n2];
            int index = 0;
            while (true) {
                switch (index < n2 ? '\u0003' : 'P') {
                    case '\u0003': {
                        chars[index] = (char) (charTable[n + index] ^ (long) index * keyMask ^ (long) c);
                        ++index;
                        int n3 = indexA;
                        indexB = (n3 + 49) % 128;
                        if (n3 % 2 == 0) {}
                        break;
                    }
                    case 'P': {
                        String string = new String(chars);
                        return string;
                    }
                }
            }
        }
    }

    public static final class LegacyUnityAdsProvider implements ClassLookup {
        @Override
        public final String getClassName() {
            int n = indexB + 69;
            indexA = n % 128;
            String s;
            if (n % 2 != 0) {
                s = decodeText("").intern();
                // Deliberately throws NullPointerException on this path
                ((LegacyUnityAdsProvider) null).superHashCode();
            } else {
                s = decodeText("").intern();
            }
            return s;
        }

        @Override
        public final Class getTargetClass() {
            int n = indexA + 73;
            indexB = n % 128;
            Class<com.unity3d.ads.UnityAds> clazz = com.unity3d.ads.UnityAds.class;
            int n2 = indexB + 59;
            indexA = n2 % 128;
            return clazz;
        }
        private static int indexA = 0;
        private static char charKeyB = '\uf5c2';
        private static int indexB = 1;
        private static char charKeyC = '\ufcd7';
        private static char charKeyD = '\u5426';
        private static char charKeyA = '\u9b53';

        // Deciphers the text two characters at a time; the first result character holds the length.
        private static String decodeText(final String s) {
            int index = indexA + 97;
            indexB = index % 128;
            if (index % 2 != 0) {
            }
            final char[] array;
            if (s != null) {
                array = s.toCharArray();
                int index1 = indexA + 31;
                indexB = index1 % 128;
            } else {
                array = null;
            }
            final char[] array2 = new char[array.length];
            final char[] array3 = new char[2];
            int i = 0;
            while (i < array.length) {
                int index2 = indexA + 39;
                indexB = index2 % 128;
                array3[0] = array[i];
                array3[1] = array[i + 1];
                TeaCipher.decipherBlock(array3, LegacyUnityAdsProvider.charKeyD, LegacyUnityAdsProvider.charKeyB, LegacyUnityAdsProvider.charKeyC, LegacyUnityAdsProvider.charKeyA);
                array2[i] = array3[0];
                array2[i + 1] = array3[1];
                i += 2;
            }
            return new String(array2, 1, array2[0]);
        }

        private int superHashCode() {
            return super.hashCode();
        }
    }
}
