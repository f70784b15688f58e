package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Field;

public class FieldAccessor<T> {

    public final Field field;

    public FieldAccessor(Class<?> arg, Field argField) throws NoSuchFieldException {
        this.field = ReflectionUtil.findField(arg, AnnotationResolver.resolveMethodName(argField));
        this.field.setAccessible(true);
    }

    @SuppressWarnings("unchecked")
    public T get(Object object) {
        PatchProxyResult result = PatchProxy.proxy1Para(object, this, FieldAccessor.class, 33317);
        if (result.isSupported) {
            return (T) result.result;
        }
        try {
            return (T) field.get(object);
        } catch (Exception e) {
            return null;
        }
    }
}
