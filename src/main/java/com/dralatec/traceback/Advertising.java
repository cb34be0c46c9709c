/*
 * Groups the ad enums. AdType and AdvertiserIdType each carry a fixed int code that getValue
 * returns, while CreativeType's code is its ordinal.
 */
package com.dralatec.traceback;

public class Advertising {

    public enum AdType {
        BANNER(0),
        NATIVE(1),
        NATIVE_HTML(2),
        EXTERNAL(3),
        INTERSTITIAL(4),
        REWARDED_VIDEO(5),
        OFFER_WALL(6);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches values() in order and returns null for a code with no constant, e.g.
         * fromInt(7), so a caller must check the result before using it.
         */
        public static AdType fromInt(int value) {
            for (AdType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME(0),
        AMAZON_ID(1),
        DOMAIN(2),
        APP_NAME(3);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CreativeType {
        ;

        public int getValue() {
            return ordinal();
        }
    }
}
