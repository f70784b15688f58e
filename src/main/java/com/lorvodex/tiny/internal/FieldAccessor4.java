/*
 * Holds the field of cls found under the name that FieldNames.resolveMethodName gives for the
 * passed field, and makes it accessible once at construction.
 */
package com.lorvodex.tiny.internal;

import java.lang.reflect.Field;

public class FieldAccessor4 {
    public final Field resolvedField;

    public FieldAccessor4(Class<?> cls, Field field) throws NoSuchFieldException {
        this.resolvedField = ReflectionUtil.findField(cls, FieldNames.resolveMethodName(field));
        this.resolvedField.setAccessible(true);
    }
}
