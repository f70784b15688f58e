package com.lorvodex.tiny.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ResolvedConstructor<T> {

    public final Constructor<?> resolvedConstructor;

    public ResolvedConstructor(Class<?> targetClass, Field field) throws NoSuchMethodException {
        Class[] paramTypes = FieldInfoReader.resolveParamTypes(field);
        if (paramTypes == null) {
            resolvedConstructor = ReflectLookup.findConstructor(targetClass, new Class[0]);
        } else {
            resolvedConstructor = ReflectLookup.findConstructor(targetClass, paramTypes);
        }
        if (resolvedConstructor == null) {
            throw new NoSuchMethodException(field.getName());
        }
        resolvedConstructor.setAccessible(true);
    }

}
