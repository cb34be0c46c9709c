package com.dralatec.traceback.attribution;

import java.nio.ByteBuffer;

public final class EventKeys {

    private static long sourceKey;
    private static char[] sourceTable;

    private static int cursor = 0;
    private static int rotor = 1;

static {
                loadSourceTable();
decodedString001 = decodeChars(0, '\u3f7e', 47).intern();
decodedString002 = decodeChars(47, '\u0000', 48).intern();
decodedString003 = decodeChars(95, '\uf5c7', 48).intern();
decodedString004 = decodeChars(143, '\u0000', 48).intern();
decodedString005 = decodeChars(191, '\u49e7', 48).intern();
decodedString006 = decodeChars(239, '\u2992', 50).intern();
decodedString007 = decodeChars(289, '\u1761', 58).intern();
decodedString008 = decodeChars(347, '\u0000', 44).intern();
decodedString009 = decodeChars(391, '\u0430', 49).intern();
decodedString010 = decodeChars(440, '\u060f', 43).intern();
decodedString011 = decodeChars(483, '\u0000', 42).intern();
decodedString012 = decodeChars(525, '\u0000', 41).intern();
decodedString013 = decodeChars(566, '\u0000', 48).intern();
decodedString014 = decodeChars(614, '\ufdfc', 48).intern();
decodedString015 = decodeChars(662, '\u8dd6', 48).intern();
decodedString016 = decodeChars(710, '\u0000', 13).intern();
decodedString017 = decodeChars(723, '\u59fd', 8).intern();
decodedString018 = decodeChars(731, '\ud333', 10).intern();
decodedString019 = decodeChars(741, '\u2923', 8).intern();
decodedString020 = decodeChars(749, '\ue7ab', 11).intern();
decodedString021 = decodeChars(760, '\u4ad1', 4).intern();
decodedString022 = decodeChars(764, '\u0000', 4).intern();
decodedString023 = decodeChars(768, '\u0000', 4).intern();
decodedString024 = decodeChars(772, '\u0b7e', 2).intern();
decodedString025 = decodeChars(774, '\u0000', 3).intern();
decodedString026 = decodeChars(777, '\u0000', 13).intern();
decodedString027 = decodeChars(790, '\u1cc7', 13).intern();
decodedString028 = decodeChars(803, '\u0000', 9).intern();
decodedString029 = decodeChars(812, '\u21b6', 8).intern();
decodedString030 = decodeChars(820, '\u0000', 7).intern();
decodedString031 = decodeChars(827, '\u4907', 8).intern();
decodedString032 = decodeChars(835, '\uc3db', 8).intern();
decodedString033 = decodeChars(843, '\u887f', 9).intern();
decodedString034 = decodeChars(852, '\u0000', 6).intern();
decodedString035 = decodeChars(858, '\u0000', 7).intern();
decodedString036 = decodeChars(865, '\ub23b', 6).intern();
decodedString037 = decodeChars(871, '\ubafd', 7).intern();
decodedString038 = decodeChars(878, '\u0000', 6).intern();
decodedString039 = decodeChars(884, '\u6942', 7).intern();
decodedString040 = decodeChars(891, '\u98a7', 6).intern();
decodedString041 = decodeChars(897, '\u525d', 7).intern();
decodedString042 = decodeChars(904, '\ua015', 6).intern();
decodedString043 = decodeChars(910, '\u5b09', 6).intern();
decodedString044 = decodeChars(916, '\u586a', 6).intern();
decodedString045 = decodeChars(922, '\u0000', 6).intern();
decodedString046 = decodeChars(928, '\u0000', 14).intern();
decodedString047 = decodeChars(942, '\udc74', 14).intern();
decodedString048 = decodeChars(956, '\u0000', 11).intern();
decodedString049 = decodeChars(967, '\u7823', 2).intern();
decodedString050 = decodeChars(969, '\u0000', 6).intern();
decodedString051 = decodeChars(975, '\u235d', 6).intern();
decodedString052 = decodeChars(981, '\uaea8', 8).intern();
decodedString053 = decodeChars(989, '\u0000', 6).intern();
decodedString054 = decodeChars(995, '\ufc09', 6).intern();
decodedString055 = decodeChars(1001, '\u4d01', 5).intern();
decodedString056 = decodeChars(1006, '\u0000', 5).intern();
decodedString057 = decodeChars(1011, '\u0000', 5).intern();
decodedString058 = decodeChars(1016, '\u40f5', 5).intern();
decodedString059 = decodeChars(1021, '\u0000', 9).intern();
decodedString060 = decodeChars(1030, '\u0000', 7).intern();
decodedString061 = decodeChars(1037, '\u9e25', 6).intern();
decodedString062 = decodeChars(1043, '\ua021', 4).intern();
decodedString063 = decodeChars(1047, '\u750d', 4).intern();
decodedString064 = decodeChars(1051, '\u0000', 10).intern();
decodedString065 = decodeChars(1061, '\u0000', 5).intern();
decodedString066 = decodeChars(1066, '\ue7f0', 7).intern();
decodedString067 = decodeChars(1073, '\u0000', 7).intern();
decodedString068 = decodeChars(1080, '\u0000', 3).intern();
decodedString069 = decodeChars(1083, '\u79eb', 17).intern();
decodedString070 = decodeChars(1100, '\u0000', 23).intern();
decodedString071 = decodeChars(1123, '\u0000', 17).intern();
decodedString072 = decodeChars(1140, '\u0000', 23).intern();
decodedString073 = decodeChars(1163, '\u0000', 22).intern();
decodedString074 = decodeChars(1185, '\u0000', 14).intern();
decodedString075 = decodeChars(1199, '\u71f2', 15).intern();
decodedString076 = decodeChars(1214, '\u6768', 18).intern();
decodedString077 = decodeChars(1232, '\u0000', 17).intern();
decodedString078 = decodeChars(1249, '\u0000', 16).intern();
decodedString079 = decodeChars(1265, '\udea1', 14).intern();
decodeChars(1279, '\u101a', 13).intern();
decodedString080 = decodeChars(1292, '\u86c2', 16).intern();
decodedString081 = decodeChars(1308, '\u8fc6', 14).intern();
decodedString082 = decodeChars(1322, '\u7e34', 16).intern();
decodedString083 = decodeChars(1338, '\u0000', 16).intern();
decodeChars(1354, '\u0000', 18).intern();
decodeChars(1372, '\u0000', 18).intern();
decodedString084 = decodeChars(1390, '\ufef6', 18).intern();
decodedString085 = decodeChars(1408, '\u0000', 18).intern();
decodedString086 = decodeChars(1426, '\u29ae', 20).intern();
decodedString087 = decodeChars(1446, '\uf1e1', 16).intern();
decodedString088 = decodeChars(1462, '\u0000', 21).intern();
decodedString089 = decodeChars(1483, '\u54e5', 18).intern();
decodedString090 = decodeChars(1426, '\u29ae', 20).intern();
decodedString091 = decodeChars(1501, '\u0000', 22).intern();
decodedString092 = decodeChars(1523, '\u0000', 20).intern();
decodedString093 = decodeChars(1543, '\u0000', 19).intern();
decodedString094 = decodeChars(1562, '\u0000', 10).intern();
decodedString095 = decodeChars(1572, '\u895f', 11).intern();
decodedString096 = decodeChars(1583, '\u556b', 11).intern();
decodedString097 = decodeChars(1594, '\u0000', 11).intern();
decodedString098 = decodeChars(1605, '\u6f8c', 11).intern();
decodedString099 = decodeChars(1616, '\u5322', 13).intern();
decodedString100 = decodeChars(1629, '\ue1b2', 14).intern();
decodedString101 = decodeChars(1643, '\ua6cb', 5).intern();
decodedString102 = decodeChars(1648, '\u6cb1', 12).intern();
decodedString103 = decodeChars(1660, '\u3339', 3).intern();
decodedString104 = decodeChars(1663, '\u429b', 8).intern();
decodedString105 = decodeChars(1671, '\u0000', 19).intern();
decodedString106 = decodeChars(1690, '\uc490', 9).intern();
decodedString107 = decodeChars(1699, '\u53a3', 20).intern();
decodedString108 = decodeChars(1719, '\u823c', 4).intern();
decodedString109 = decodeChars(1723, '\ud278', 5).intern();
decodedString110 = decodeChars(1728, '\u0000', 4).intern();
decodedString111 = decodeChars(1732, '\u490b', 5).intern();
decodedString112 = decodeChars(1737, '\u0000', 12).intern();
decodedString113 = decodeChars(1749, '\u0000', 4).intern();
decodedString114 = decodeChars(1753, '\u945e', 7).intern();

        int state = cursor + 27;
        rotor = state % 128;
        // Deliberately fails with a NullPointerException when the counter ends on an even value.
        if (state % 2 == 0) {
            int length = ((Object[]) null).length;
        }

}public static  String decodedString001;
public static  String decodedString002;
public static  String decodedString003;
public static  String decodedString004;
public static  String decodedString005;
public static  String decodedString006;
public static  String decodedString007;
public static  String decodedString008;
public static  String decodedString009;
public static  String decodedString010;
public static  String decodedString011;
public static  String decodedString012;
public static  String decodedString013;
public static  String decodedString014;
public static  String decodedString015;
public static  String decodedString016;
public static  String decodedString017;
public static  String decodedString018;
public static  String decodedString019;
public static  String decodedString020;
public static  String decodedString021;
public static  String decodedString022;
public static  String decodedString023;
public static  String decodedString024;
public static  String decodedString025;
public static  String decodedString026;
public static  String decodedString027;
public static  String decodedString028;
public static  String decodedString029;
public static  String decodedString030;
public static  String decodedString031;
public static  String decodedString032;
public static  String decodedString033;
public static  String decodedString034;
public static  String decodedString035;
public static  String decodedString036;
public static  String decodedString037;
public static  String decodedString038;
public static  String decodedString039;
public static  String decodedString040;
public static  String decodedString041;
public static  String decodedString042;
public static  String decodedString043;
public static  String decodedString044;
public static  String decodedString045;
public static  String decodedString046;
public static  String decodedString047;
public static  String decodedString048;
public static  String decodedString049;
public static  String decodedString050;
public static  String decodedString051;
public static  String decodedString052;
public static  String decodedString053;
public static  String decodedString054;
public static  String decodedString055;
public static  String decodedString056;
public static  String decodedString057;
public static  String decodedString058;
public static  String decodedString059;
public static  String decodedString060;
public static  String decodedString061;
public static  String decodedString062;
public static  String decodedString063;
public static  String decodedString064;
public static  String decodedString065;
public static  String decodedString066;
public static  String decodedString067;
public static  String decodedString068;
public static  String decodedString069;
public static  String decodedString070;
public static  String decodedString071;
public static  String decodedString072;
public static  String decodedString073;
public static  String decodedString074;
public static  String decodedString075;
public static  String decodedString076;
public static  String decodedString077;
public static  String decodedString078;
public static  String decodedString079;
public static  String decodedString080;
public static  String decodedString081;
public static  String decodedString082;
public static  String decodedString083;
public static  String decodedString084;
public static  String decodedString085;
public static  String decodedString086;
public static  String decodedString087;
public static  String decodedString088;
public static  String decodedString089;
public static  String decodedString090;
public static  String decodedString091;
public static  String decodedString092;
public static  String decodedString093;
public static  String decodedString094;
public static  String decodedString095;
public static  String decodedString096;
public static  String decodedString097;
public static  String decodedString098;
public static  String decodedString099;
public static  String decodedString100;
public static  String decodedString101;
public static  String decodedString102;
public static  String decodedString103;
public static  String decodedString104;
public static  String decodedString105;
public static  String decodedString106;
public static  String decodedString107;
public static  String decodedString108;
public static  String decodedString109;
public static  String decodedString110;
public static  String decodedString111;
public static  String decodedString112;
public static  String decodedString113;
public static  String decodedString114;

    // Hidden names; their values are not in the tree.
    public static String AD_UNIQUE_ID;
    public static String AD_TYPE;
    public static String AD_SOURCE;
    public static String TIMESTAMP;
    public static String SESSION_DURATION;
    public static String FORCE_DISPLAY;
    public static String SUPPRESS_DISPLAY_EVENT;
    public static String IMPLIES_DISPLAY;
    public static String IS_DUPLICATE;
    public static String TARGET_URL;
    public static String TARGET_PACKAGE;
    public static String ADVERTISER_ID;
    public static String ADVERTISER_ID_TYPE;
    public static String NEW_ADVERTISER;
    public static String CLICK_URL;
    public static String FALLBACK_URL;
    public static String OBJECT_ID;
    public static String LABEL;
    public static String L$TBVER;
    public static String L$EVTTIME;
    public static String STRIPPED_KEY;
    public static String PAGE_URL_KEY;
    public static String EVENT_TYPE_KEY;
    public static String PAGE_STARTED_EVENT;
    public static String EVENT_DATA_KEY;
    public static String CLICK_URL_KEY;
    public static String CLICK_TYPE_KEY;
    public static String ORIGINAL_URL_KEY;
    public static String USER_SOLICITED_KEY;
    public static String WINDOW_ATTACHED_KEY;
    public static String EXTRA_JSON;
    public static String EXTRA_ARG_PREFIX;
    public static String ignoredKey;
    public static String wallClock;
    public static String partner;
    public static String extra;
    public static String eventPartner;
    public static String packageName;
    public static String primaryExtraKey;
    public static String secondaryExtraKey;
    public static String firstExtraKey;
    public static String secondExtraKey;
    public static String firstTrackedKey;
    public static String secondTrackedKey;
    public static String thirdTrackedKey;
    public static String fourthTrackedKey;
    public static String fifthTrackedKey;
    public static String sixthTrackedKey;
    public static String seventhTrackedKey;

    // Decodes a slice of the source table, XOR-ing each char with the running key and the given char.
    private static String decodeChars(int offset, char key, int length)
    {
        char[] chars;
        int state = cursor + 77;
            rotor = state % 128;
            int position = state % 2 == 0 ? 60 : 15;

        switch (position) {
            case 60:
                chars = new char[length];
                position = 1;
                break;
            default:
                chars = new char[length];
                position = 0;
        }

            state = rotor + 37;
            cursor = state % 128;
            int branch = state % 2 != 0 ? 44 : 11;

        switch (branch) {
            default:

        }

        while(true) {
            switch (position < length ? 53 : 13) {
                case 13:
                    return new String(chars);
                default:
                    int step = rotor + 27;
                    cursor = step % 128;
                    if (step % 2 != 0) {
                        chars[position] = (char) (sourceTable[offset * position] - position / sourceKey ^ (long) key);
                        position += 32;
                    } else {
                        chars[position] = (char) (sourceTable[offset + position] ^ (long) position * sourceKey ^ (long) key);
                        ++position;
                    }
            }
        }

    }

    static void loadSourceTable()
    {
        try {
                char[] e = new char[1760];

        String encoded  = "";
            byte[] digest = encoded.getBytes("ISO-8859-1");
            ByteBuffer.wrap(digest).asCharBuffer().get(e, 0, 1760);

        sourceTable = e;
        sourceKey = 4227697400587363547L;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
