/*
 * Holds a session identifier, made at construction from a decoded prefix and a random UUID with
 * one decoded character stripped out; setSessionId replaces it and returns this for chaining.
 */
package com.dralatec.traceback.attribution;

import java.util.UUID;

public class SessionId {

    private static char[] charList = new char[]{'s','-'};
    private static long settingMagic = -8305136106963826888L;

    private String sessionId;


    public SessionId() {
        sessionId = decodeChars(0, '\0', 1).intern() + (UUID.randomUUID().toString()).replace(decodeChars(1, '\0', 1).intern(), "");
    }

    public final String getSessionId() {
        return sessionId;
    }

    /**
     * The value is stored as given, without checks, so getSessionId returns exactly what was set,
     * null included.
     */
    public final SessionId setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    // Decodes size chars of charList starting at offset
    private static String decodeChars(int offset, char mask, int size){
        char[] ds = new char[size];
        for (int i = 0; i < size; ++i) {
            ds[i] = (char) (charList[offset + i] ^ i * settingMagic ^ mask);
        }

        return new String(ds);
    }
}
