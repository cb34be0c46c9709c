package com.dralatec.traceback.attribution;

public final class EventConfig {

    public EventConfig() {
    }

    /**
     * Gets the string key.
     * @return the string key
     */
    public final String getKey() {
        return this.key;
    }

    /**
     * Sets the string key.
     * @param value the string key
     */
    public final void setKey(String value) {
        key = value;
    }

    /**
     * Gets the string value.
     * @return  the string value
     */
    public final synchronized String getValue() {
        return value;
    }

    /**
     * Sets the string value.
     * @param value the string value
     */
    public final synchronized void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets boolean enabled.
     * @return boolean enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets boolean enabled.
     * @param value boolean enabled
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets boolean visible.
     * @return boolean visible
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Sets boolean visible.
     * @param value boolean visible
     */
    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets the string label.
     * @return the string label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Sets the string label.
     * @param value the string label
     */
    public final void setLabel(String value) {
        label = value;
    }

    /**
     * Gets boolean locked.
     * @return the boolean locked
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Sets the boolean locked.
     * @param value the boolean locked
     */
    public final void setLocked(boolean value) { locked = value; }

    private String key = "";
    private String value = decodeString(true, 1, 105, 7, "\ufffd\u0003\ufff4\u0002\u000e\u0003\ufffe").intern();
    private boolean enabled = true;
    private boolean visible = true;
    private String label = null;
    private boolean locked = false;

    /**
     * Gets the boolean ready.
     * @return The boolean ready
     */
    public final boolean isReady() {
        return ready;
    }

    /**
     * Sets the boolean ready.
     * @param value the boolean ready
     */
    public final void setReady(boolean value) {
        this.ready = value;
    }

    private boolean ready = true;

    /**
     * Gets the boolean active.
     * @return The boolean active
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Sets the boolean active.
     * @param value the boolean active
     */
    public final void setActive(boolean value) {
        this.active = value;
    }

    private boolean active = true;
    private static int shift = 24;

    /**
     * Decodes a string: shifts each char, rotates left by the given amount and
     * optionally reverses the result.
     */
    private static String decodeString(boolean reverse, int rotation, int delta, int length, String encoded) {
        int i;
        char chars[] = (encoded != null) ? encoded.toCharArray() : (char[]) null;
        char result[] = new char[length];
        for (i = 0; i < length; i++) {
            result[i] = (char) (delta + chars[i]);
            result[i] = (char) (result[i] - (char) shift);
        }
        if (rotation > 0) {
            char copy[] = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        char output[];
        if (reverse) {
            output = new char[length];
            for (i = 0; i < length; i++) {
                output[i] = result[length - i - 1];
            }
        } else {
            output = result;
        }
        return new String(output);
    }
}
