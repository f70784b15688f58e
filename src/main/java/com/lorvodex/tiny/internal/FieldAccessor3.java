/*
 * Makes a field accessible by resolving its name from the given Field and looking it up on clazz.
 */
package com.lorvodex.tiny.internal;

import java.lang.reflect.Field;

public class FieldAccessor3 {

    public FieldAccessor3(Class clazz, Field field)
            throws NoSuchFieldException {
        ReflectionUtil.findField(clazz, AnnotationResolver.resolveMethodName(field)).setAccessible(true);
    }
}
