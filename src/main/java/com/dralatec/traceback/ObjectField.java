/*
 * Wraps one reflected field of an object, letting its value be read and written as T and returning
 * the Field itself.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

public interface ObjectField<T> {

    T getValue();

    void setValue(T value);

    Field getField();
}
