package com.lorvodex.tiny.internal;

import java.lang.reflect.Field;

public class ReflectField {

    public final Field field;

    public ReflectField(Class<?> clazz, Field originField) throws NoSuchFieldException {
        final String methodName = AnnotationResolver.resolveMethodName(originField);
        field = ReflectionUtil.getField(clazz, methodName);
        field.setAccessible(true);
    }

}
