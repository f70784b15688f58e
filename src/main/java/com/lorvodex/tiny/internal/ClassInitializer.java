package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ClassInitializer {

    public static final HashMap<Class<?>, Constructor<?>> constructorsByType = new HashMap<>();

    static {
        try {
            constructorsByType.put(FieldAccessor.class, FieldAccessor.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(CachedValue.class, CachedValue.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(UserIdField.class, UserIdField.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(FieldAccessor4.class, FieldAccessor4.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(FieldAccessor3.class, FieldAccessor3.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(FieldOpener.class, FieldOpener.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(ReflectedField.class, ReflectedField.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(FieldSetter.class, FieldSetter.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(FieldAccessor2.class, FieldAccessor2.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(MethodHolder.class, MethodHolder.class.getConstructor(new Class[]{Class.class, Field.class}));
            constructorsByType.put(ResolvedConstructor.class, ResolvedConstructor.class.getConstructor(new Class[]{Class.class, Field.class}));
        } catch (Throwable e) {
            e.getCause();
        }
    }

    public static Class<?> loadClassByName(Class<?> user, String className) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(user, className, null, ClassInitializer.class, 37715);
        if (patchProxyResult.isSupported) {
            return (Class<?>) patchProxyResult.result;
        }
        try {
            Class<?> targetClass = ReflectLookup.forName(className);
            return injectStaticFields(user, targetClass);
        } catch (Throwable e) {
            e.getCause();
            return null;
        }
    }

    public static <T> Class<T> injectStaticFields(Class<?> user, Class<T> targetClass) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(user, targetClass, null, ClassInitializer.class, 37716);
        if (patchProxyResult.isSupported) {
            return (Class) patchProxyResult.result;
        }
        if (targetClass == null) {
            return null;
        }
        for (Field field : user.getDeclaredFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers())) {
                    Constructor<?> constructor = constructorsByType.get(field.getType());
                    if (constructor != null) {
                        field.setAccessible(true);
                        field.set(null, constructor.newInstance(new Object[]{targetClass, field}));
                    }
                }
            } catch (Throwable e) {
                e.getCause();
            }
        }
        return targetClass;
    }

}
