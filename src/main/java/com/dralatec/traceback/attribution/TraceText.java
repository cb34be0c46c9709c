/*
 * TraceText keeps three instance strings (name, title and summary) and a static label, each
 * produced by a private decoder that reads a static byte table. The static initializer fills the
 * table and its constants before decoding label, and the constructor decodes the instance fields.
 * The setters can later replace name and title. joinWith builds name, a decoded separator and the
 * message into one string.
 */
package com.dralatec.traceback.attribution;

public final class TraceText {

    private String name;
    private String title;
    private String summary;

    public static String getLabel() {
        return label;
    }

    private static String label;

    /**
     * Each new instance decodes its own field values again rather than sharing them.
     */
    public TraceText() {
        name         = decodeString(715104897, (byte) 0, -124, (short) 33, 1576603792).intern();
        title        = decodeString(715104897, (byte) 0, -124, (short) -46, 1576603816).intern();
        summary     = decodeString(715104909, (byte) 0, -124, (short) -63, 1576603838).intern();
    }

    public final String joinWith(
            String message) {
        StringBuilder builder = new StringBuilder();
        // A null name or message is written as an empty string, so the result is never null.
        builder = builder.append(
            (name != null) ? name : "");
        builder = builder.append(decodeString(715104840, (byte) 0, -124, (short) -128, 1576603853).intern());
        return builder.append(
            (message != null) ? message : "").toString();
    }

    public final String getTitle() {
        return title;
    }

    public final String getName() {
        return name;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setTitle(String value) {
        title = value;
    }

    /**
     * Decodes a string from the byte table (or the short table when no byte table is set).
     * The length is read from the table when lengthHint + shift is -1.
     */
    private static String decodeString(int base, byte xorKey, int lengthHint, short addend, int index) {
        StringBuilder asStringBuilder = new StringBuilder();
        // With the shift of 123 set in initTables, a lengthHint of -124 gives size -1, so the
        // length is read from the table entry at offset + index.
        int size = lengthHint + shift;
        boolean specialSection = size == -1;
        if (specialSection) {
            size = byteTable != null
                    ? (byte) (byteTable[offset + index] + shift)
                    : (short) (shortTable[offset + index] + shift);
        }
        if (size > 0) {
            // Reading starts at the end of the entry and moves backward, one position past the
            // length entry when that entry was used.
            int start = offset + (index + size - 2) + (specialSection ? 1 : 0);
            // The first character comes from seed plus base; each later character adds the
            // table-derived value to the previous one.
            char value = (char) (seed + base);
            asStringBuilder.append(value);
            for (int i = 1; i < size; i++, start--) {
                value += (char) (byteTable != null
                        ? (xorKey ^ (byte) (byteTable[start] + addend))
                        : (xorKey ^ (short) (shortTable[start] + addend)));
                asStringBuilder.append(value);
            }
        }
        return asStringBuilder.toString();
    }

    private static byte[] byteTable;
    private static short[] shortTable;
    private static int seed;
    private static int shift;
    private static int offset;
    static {
        // This must run first: with shift still zero, size would be -124 and decoding would return
        // an empty string.
        initTables();
        label = decodeString(715104842, (byte) 0, -124, (short) -102, 1576603854).intern();
    }

    static void initTables() {
        byteTable = new byte[] { -99, -44, 29, -96, -35, -33, -37, 36, -103, -31, -30, -34, -22, -40, -26, -48, 36, -33, -44, -90, -30, -37, -33, -21, -101, 35, 108, -17, 44, 46, 42, 115, -23, 45, 61, 32, 46, 64, 96, 46, 35, -11, 49, 42, 46, 58, -108, 61, 117, -9, 74, 124, 2, 71, 65, 62, 60, 65, 65, 46, 61, -122, -108, 113, 67, 115, 75, 105, 120, 44, 110, -110, 69, 105, -126, 71, -103 };
        seed = -715104793;
        shift = 123;
        offset = -1576603792;
    }
}
