/*
 * Eager singleton: one TimeSpan is created with the class and the same object is returned to every
 * caller, so changes one caller makes to it are seen by all.
 */
package com.dralatec.traceback.attribution;

/**
 * Holds the last user touch, which is an empty {@link TimeSpan} until one is recorded.
 */
public final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    private final TimeSpan lastTouch = new TimeSpan();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public final TimeSpan getLastTouch() {
        return lastTouch;
    }
}
