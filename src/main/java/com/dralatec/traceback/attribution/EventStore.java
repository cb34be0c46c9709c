package com.dralatec.traceback.attribution;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EventStore saves and loads events from the storage. Each stored key is prefixed by the key
 * prefix given to the constructor.
 */
public final class EventStore {
    /**
     * The {@link KeyValueStore} the events are kept in.
     */
    KeyValueStore                                     mStore;
    /**
     * The prefix put before every key this instance reads from or writes to the store.
     */
    String                                            mKeyPrefix   = "";
    /**
     * Events are not saved while the store holds more records than this.
     */
    private int                                       mMaxRecords  = 0;
    private boolean                                   mClosed      = false;
    /**
     * Used to build the tag of the log messages.
     */
    String                                            mTag         = "";

    /**
     * The constructor.
     *
     * @param tag   Used to build the tag of the log messages.
     * @param keyPrefix The prefix of the keys in the store.
     * @param store The store the events are kept in.
     */
    public EventStore(String tag, String keyPrefix, KeyValueStore store ) {
        mKeyPrefix = keyPrefix;
        mMaxRecords = 10000;
        mTag = tag;
        this.mStore = store;
    }


    /**
     * Convert a JSON object to a {@link JsonRecord}.
     *
     * @param json
     *         The params record.
     *
     * @return the equivalent {@link JsonRecord}.
     */
    public static JsonRecord fromJson( JSONObject json ) {
        return new JsonRecord( json );
    }

    /**
     * An interface for completion callbacks performed on the main thread after events are loaded
     * from the storage.
     */
    public interface EventsCallback {
        public void onEvents( List<JsonRecord> events );
    }

    /**
     * @param limit    The max number of records to load.
     * @param callback Invoked once the events are loaded.
     */
    public final void loadEvents( final int limit,
                                  final EventsCallback callback ) {
        KeyValueStore.getHandler().post( new SafeRunnable() {
            @Override
            public final void safeRun() {
                // read the stored records
                final List<JsonRecord> events = new ArrayList<JsonRecord>();
                Collection<String> jsons = mStore.getMapWithLimit(
                        mKeyPrefix + decodeLoadString(1, "", (byte) 38).intern(), limit ).values();
                for ( String sjson : jsons ) {
                    try {
                        JSONObject json = new JSONObject( sjson );
                        events.add( new JsonRecord(
                                json.getJSONObject( decodeLoadString(8, "", (byte) 14).intern() ),
                                true,
                                json.getString( decodeLoadString(4, "", (byte) 96).intern() )
                        ));
                    } catch (Exception e) {
                        LogUtils.LogError(decodeString("").intern() + mTag + decodeString("").intern(),
                                decodeLoadString(44, "", (byte) 45).intern() + sjson);
                    }
                }
                // report the events on the main thread
                ThreadUtils.runOnMainThread( new SafeRunnable() {
                    public void safeRun() {
                        callback.onEvents( events );
                    }
                } );

            }

            @Override
            public final void onThrowableCaught( Throwable e ) {
                super.onThrowableCaught( e );
                // upon an error, just report an empty list
                ThreadUtils.runOnMainThread( new SafeRunnable() {
                    public void safeRun() {
                        callback.onEvents( new ArrayList<JsonRecord>() );
                    }
                } );
            }
        } );
    }

    /**
     * An interface for completion callbacks performed on the main thread after the events are
     * counted.
     */
    public interface CountCallback {
        public void onCount( int count );
    }

    /**
     * Count the stored events.
     *
     * @param callback To be invoked after the events are counted.
     */
    public final void countEvents( final CountCallback callback ) {
        KeyValueStore.getHandler().post( new SafeRunnable() {
            @Override
            public final void safeRun() throws UnsupportedEncodingException {
                final int count = mStore.count( mKeyPrefix + decodeCountString(127, null, null, "").intern() );
                ThreadUtils.runOnMainThread( new SafeRunnable() {
                    public void safeRun() {
                        callback.onCount( count );
                    }
                } );
            }
        } );
    }

    /**
     * Saves a single event to the storage.
     *
     * @param record  The json record of the event.
     * @param onSaved Invoked when the event is saved.
     */
    public final void saveEvent( final JsonRecord record,
                                 final Runnable onSaved ) {
        KeyValueStore.getHandler().post( new SafeRunnable() {
            @Override
            public final void safeRun() throws UnsupportedEncodingException {
                // only save while the store is not over the limit
                if ( mStore.count( mKeyPrefix + decodeSaveString(127, null, null, "").intern() ) <= mMaxRecords ) {
                    String key = mKeyPrefix + record.getId();
                    if ( !TextUtils.isEmpty( key ) ) {
                        String json;
                        try {
                            json = record.toJson().toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        LogUtils.LogDebug(decodeString("").intern() + mTag + decodeString("").intern(), decodeSaveString(127, null, null, "").intern(),
                                json);
                        mStore.putString( key, json );
                    } else {
                        LogUtils.LogError( decodeString("").intern() + mTag + decodeString("").intern(),
                                decodeSaveString(127, null, null, "").intern() );
                        return;
                    }
                }
                if ( onSaved != null ) {
                    ThreadUtils.runOnMainThread( onSaved );
                }
            }
        } );
    }

    /**
     * Deletes an event from the store.
     *
     * @param record The json event record to be removed.
     */
    public final void deleteEvent( final JsonRecord record ) {
        KeyValueStore.getHandler().post( new SafeRunnable() {
            @Override
            public final void safeRun() {
                mStore.remove( mKeyPrefix + record.getId() );
            }
        } );
    }
    static int seqA = 0;
    static int seqB = 1;
    private static String decodeString(String value) {

        char[] chars = value != null ? value.toCharArray() : null;

        char keyChar = chars[0];
        char[] newChars = new char[chars.length - 1];
        int i = 1;
        while (i < chars.length) {
            int _seqA = seqA + 109;
            seqB = _seqA % 128;
            int index = i - 1;
            newChars[index] = (char) (chars[i] ^ i * keyChar ^ xorKey);
            i++;
            seqB = (seqA + 115) % 128;
        }

        return new String(newChars);
    }

    private static long xorKey = -6527714828292461288L;

    private static char[] saveTable = {};
    private static int saveKey = 25;
    private static boolean saveUseChars = true;
    private static boolean saveUseBytes = true;

    /**
     * Decodes a string constant of {@link #saveEvent} from a reversed table lookup.
     */
    private static String decodeSaveString(int offset, String chars, int[] codes, String bytes)
            throws UnsupportedEncodingException {
        byte[] byteValues = bytes != null ? bytes.getBytes("") : null;
        char[] charValues = chars != null ? chars.toCharArray() : null;
        char[] table = saveTable;
        int key = saveKey;
        if (saveUseBytes) {
            int length = byteValues.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[byteValues[length - 1 - i] + offset] - key);
            }
            return new String(result);
        } else if (saveUseChars) {
            int length = charValues.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[charValues[length - 1 - i] - offset] - key);
            }
            return new String(result);
        } else {
            int length = codes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[codes[length - 1 - i] - offset] - key);
            }
            return new String(result);
        }
    }

    private static char[] countTable = {'\u008a'};
    private static int countKey = 96;
    private static boolean countUseChars = true;
    private static boolean countUseBytes = true;

    /**
     * Decodes a string constant of {@link #countEvents} from a reversed table lookup.
     */
    private static String decodeCountString(int offset, String chars, int[] codes, String bytes)
            throws UnsupportedEncodingException {
        byte[] byteValues = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
        char[] charValues = chars != null ? chars.toCharArray() : null;
        char[] table = countTable;
        int key = countKey;
        if (countUseBytes) {
            int length = byteValues.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[byteValues[length - 1 - i] + offset] - key);
            }
            return new String(result);
        } else if (countUseChars) {
            int length = charValues.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[charValues[length - 1 - i] - offset] - key);
            }
            return new String(result);
        } else {
            int length = codes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[codes[length - 1 - i] - offset] - key);
            }
            return new String(result);
        }
    }

    private static char[] loadTable = {};
    private static char loadKey = '\u0005';

    /**
     * Decodes a string constant of {@link #loadEvents} pair by pair through a character grid.
     */
    private static String decodeLoadString(int length, String value, byte shift) {
        char[] chars = value != null ? value.toCharArray() : null;
        char[] table = loadTable;
        char gridKey = loadKey;
        char[] result = new char[length];
        // an odd last character is only shifted
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = chars[i];
                char second = chars[i + 1];
                if (first == second) {
                    result[i] = (char) (first - shift);
                    result[i + 1] = (char) (second - shift);
                } else {
                    int firstRow = CharGrid.rowOf(first, gridKey);
                    int firstColumn = CharGrid.columnOf(first, gridKey);
                    int secondRow = CharGrid.rowOf(second, gridKey);
                    int secondColumn = CharGrid.columnOf(second, gridKey);
                    if (firstColumn == secondColumn) {
                        int firstNextRow = CharGrid.nextIndex(firstRow, gridKey);
                        int secondNextRow = CharGrid.nextIndex(secondRow, gridKey);
                        result[i] = table[CharGrid.cellIndex(firstNextRow, firstColumn, gridKey)];
                        result[i + 1] = table[CharGrid.cellIndex(secondNextRow, secondColumn, gridKey)];
                    } else if (firstRow == secondRow) {
                        int firstNextColumn = CharGrid.nextIndex(firstColumn, gridKey);
                        int secondNextColumn = CharGrid.nextIndex(secondColumn, gridKey);
                        result[i] = table[CharGrid.cellIndex(firstRow, firstNextColumn, gridKey)];
                        result[i + 1] = table[CharGrid.cellIndex(secondRow, secondNextColumn, gridKey)];
                    } else {
                        result[i] = table[CharGrid.cellIndex(firstRow, secondColumn, gridKey)];
                        result[i + 1] = table[CharGrid.cellIndex(secondRow, firstColumn, gridKey)];
                    }
                }
            }
        }
        return new String(result);
    }


}
