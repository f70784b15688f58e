/*
 * Reflective helpers that read and write fields and look up methods by class and member name, and
 * return null or false instead of throwing. The field and method helpers all go through
 * getFixedDeclaredField or getFixedDeclaredMethod. These first check the shared static
 * ReflectCache. On a miss they call Class.getDeclaredField or getDeclaredMethod through a lazily
 * fetched reflective handle, make the member accessible, and store it. Failures are caught as
 * Throwable and passed to log. Most methods, including MethodKey.equals, first hand their
 * arguments to PatchProxy and return its result instead of running their own body whenever
 * isSupported is set.
 */
package com.lorvodex.xhs.sliver.utils;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import io.sentry.android.core.SentryLogcatAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Keep
public class SliverReflectUtils {

    /**
     * Tag under which log reports every caught failure.
     */
    private static final String     TAG                       = "SliverReflectUtils";
    /**
     * Handle to Class.getDeclaredMethod, fetched on the first method cache miss and reused after
     * that; null until then.
     */
    private static       Method     sGetDeclaredMethodMethod  = null;
    /**
     * Handle to Class.getDeclaredField, fetched on the first field cache miss and reused after
     * that; null until then.
     */
    private static       Method     sGetDeclaredFieldMethod   = null;

    /**
     * Identifies a method within one class by its name plus parameter types, and serves as the key
     * of ReflectCache.methodCache.
     */
    public static class MethodKey {

        public  String   methodName;
        public  Class[]  parameterTypes;

        public MethodKey(String methodName, Class[] parameterTypes) {
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
        }

        @Override
        public boolean equals(Object o) {
            // Patch hook: when PatchProxy reports isSupported, its Boolean result replaces the
            // whole comparison below.
            PatchProxyResult proxy = PatchProxy.proxy1Para(o, this, MethodKey.class, 23159);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            } else if (this == o) {
                return true;
            } else {
                // Requires an exact class match, so an instance of a subclass never equals a
                // MethodKey.
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                MethodKey methodKey = (MethodKey) o;
                // Arrays.equals compares element by element, so two separate arrays {String.class}
                // match, and a null array matches only another null array.
                return Objects.equals(this.methodName, methodKey.methodName) && Arrays.equals(this.parameterTypes, methodKey.parameterTypes);
            }
        }

        /**
         * Agrees with equals by hashing the name and the array contents; for example, a null name
         * with null types gives 0 * 31 + 0 = 0.
         */
        @Override
        public int hashCode() {
            String name = this.methodName;
            return (name != null ? name.hashCode() : 0) * 31 + Arrays.hashCode(this.parameterTypes);
        }
    }

    /**
     * Per-class store of looked-up members; caches maps a Class.getName() string to its instance,
     * and the static accessors synchronize on ReflectCache.class.
     */
    public static class ReflectCache {

        public static final Map<String, ReflectCache> caches = new HashMap<>();

        /**
         * Keyed by field name only, within the single class this instance belongs to.
         */
        public Map<String, Field>        fieldCache;
        public Map<MethodKey, Method> methodCache;

        public ReflectCache() {
            this.fieldCache = new HashMap<>();
            this.methodCache = new HashMap<>();
        }

        /**
         * Returns null both when the class has no entry and when the field is not cached; unlike
         * getCachedMethod, it adds no entry for an unknown class.
         */
        public static synchronized Field getCachedField(String className, String fieldName) {
            ReflectCache reflectCache;
            PatchProxyResult proxy = PatchProxy.proxy2Para(className, fieldName, null, ReflectCache.class, 23163);
            if (proxy.isSupported) {
                return (Field) proxy.result;
            }
            reflectCache = caches.get(className);
            return reflectCache == null ? null : reflectCache.fieldCache.get(fieldName);
        }

        public static synchronized Method getCachedMethod(String className, String methodName, Class[] parameterTypes) {
            ReflectCache reflectCache;
            PatchProxyResult proxy = PatchProxy.proxy3Para(className, methodName, parameterTypes, null, ReflectCache.class, 23169);
            if (proxy.isSupported) {
                return (Method) proxy.result;
            }
            reflectCache = caches.get(className);
            // A miss on an unknown class still registers an empty ReflectCache under that class
            // name.
            if (reflectCache == null) {
                reflectCache = new ReflectCache();
                caches.put(className, reflectCache);
            }
            // Builds a fresh MethodKey on each call, so a hit depends on the contents of the
            // array, not on the array's identity.
            return reflectCache.methodCache.get(new MethodKey(methodName, parameterTypes));
        }

        /**
         * Creates the class entry if needed and overwrites any Field already stored under the same
         * name.
         */
        public static synchronized void putCachedField(String className, String fieldName, Field field) {
            ReflectCache reflectCache;
            if (PatchProxy.proxyVoid3Para(className, fieldName, field, null, ReflectCache.class, 23161)) {
                return;
            }
            reflectCache = caches.get(className);
            if (reflectCache == null) {
                reflectCache = new ReflectCache();
                caches.put(className, reflectCache);
            }
            reflectCache.fieldCache.put(fieldName, field);
        }

        public static synchronized void putCachedMethod(String className, String methodName, Class[] parameterTypes, Method method) {
            ReflectCache reflectCache;
            if (PatchProxy.proxyVoid4Para(className, methodName, parameterTypes, method, null, ReflectCache.class, 23167)) {
                return;
            }
            reflectCache = caches.get(className);
            if (reflectCache == null) {
                reflectCache = new ReflectCache();
                caches.put(className, reflectCache);
            }
            reflectCache.methodCache.put(new MethodKey(methodName, parameterTypes), method);
        }
    }

    /**
     * Resolves the class with Class.forName, then reads the field from obj; obj may be null only
     * for a static field. Any failure is logged and yields null, the same value a field holding
     * null returns.
     */
    public static Object getFieldValue(Object obj, String className, String fieldName) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(obj, className, fieldName, null, SliverReflectUtils.class, 23181);
        if (proxy.isSupported) {
            return proxy.result;
        }
        try {
            // If the lookup fails, getFixedDeclaredField logs and returns null, and then .get
            // throws into this catch, so one failure is logged twice.
            return getFixedDeclaredField(Class.forName(className), fieldName).get(obj);
        } catch (Throwable e) {
            log("getField error", e);
            return null;
        }
    }

    /**
     * Finds only fields declared directly on cls, since getDeclaredField ignores inherited ones;
     * the result is cached under cls.getName() and the field name.
     */
    public static Field getFixedDeclaredField(Class cls, String fieldName) {
        Field cachedField;
        PatchProxyResult proxy = PatchProxy.proxy2Para(cls, fieldName, null, SliverReflectUtils.class, 23190);
        if (proxy.isSupported) {
            return (Field) proxy.result;
        }
        try {
            // A cache hit returns the Field, already made accessible, without any further
            // reflection.
            cachedField = ReflectCache.getCachedField(cls.getName(), fieldName);
            if (cachedField != null) {
                return cachedField;
            }
            if (sGetDeclaredFieldMethod == null) {
                sGetDeclaredFieldMethod = Class.class.getDeclaredMethod("getDeclaredField", new Class[]{String.class});
            }
            // Method.invoke wraps a NoSuchFieldException in InvocationTargetException; either kind
            // of failure reaches the catch below.
            cachedField = (Field) sGetDeclaredFieldMethod.invoke(cls, new Object[]{fieldName});
            // Made accessible before it is cached, so every cached Field can read and write
            // private members.
            if (!cachedField.isAccessible()) {
                cachedField.setAccessible(true);
            }
            // Only successful lookups are stored, so a missing field is searched for again on
            // every call.
            ReflectCache.putCachedField(cls.getName(), fieldName, cachedField);
            return cachedField;
        } catch (Throwable e) {
            log("getFixedDeclaredField error", e);
            return null;
        }
    }

    /**
     * Follows the same flow as getFixedDeclaredField, keyed by name and parameter types. The types
     * must match the declared signature exactly: {int.class} does not find a method that takes
     * Integer.
     */
    public static Method getFixedDeclaredMethod(Class cls, String methodName, Class[] parameterTypes) {
        Method cachedMethod;
        PatchProxyResult proxy = PatchProxy.proxy3Para(cls, methodName, parameterTypes, null, SliverReflectUtils.class, 23191);
        if (proxy.isSupported) {
            return (Method) proxy.result;
        }
        try {
            cachedMethod = ReflectCache.getCachedMethod(cls.getName(), methodName, parameterTypes);
            if (cachedMethod != null) {
                return cachedMethod;
            }
            if (sGetDeclaredMethodMethod == null) {
                sGetDeclaredMethodMethod = Class.class.getDeclaredMethod("getDeclaredMethod", new Class[]{String.class, Class[].class});
            }
            // Only methods declared on cls itself are found, not inherited ones.
            cachedMethod = (Method) sGetDeclaredMethodMethod.invoke(cls, new Object[]{methodName, parameterTypes});
            if (!cachedMethod.isAccessible()) {
                cachedMethod.setAccessible(true);
            }
            ReflectCache.putCachedMethod(cls.getName(), methodName, parameterTypes, cachedMethod);
            return cachedMethod;
        } catch (Throwable e) {
            log("getFixedDeclaredMethod error", e);
            return null;
        }
    }

    /**
     * Class.forName also initializes the named class before the lookup is delegated; null is
     * returned on any failure.
     */
    public static Method getMethod(String className, String methodName, Class[] parameterTypes) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(className, methodName, parameterTypes, null, SliverReflectUtils.class, 23188);
        if (proxy.isSupported) {
            return (Method) proxy.result;
        }
        try {
            return getFixedDeclaredMethod(Class.forName(className), methodName, parameterTypes);
        } catch (Throwable e) {
            log("hasMethod error", e);
            return null;
        }
    }

    /**
     * Field.get(null) works only for a static field; for an instance field it throws, and null is
     * returned.
     */
    public static Object getStaticFieldValue(String className, String fieldName) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(className, fieldName, null, SliverReflectUtils.class, 23180);
        if (proxy.isSupported) {
            return proxy.result;
        }
        try {
            return getFixedDeclaredField(Class.forName(className), fieldName).get(null);
        } catch (Throwable e) {
            log("getStaticField error", e);
            return null;
        }
    }

    /**
     * True only when the named class itself declares the field; a hit leaves the field cached for
     * later get and set calls.
     */
    public static boolean hasField(String className, String fieldName) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(className, fieldName, null, SliverReflectUtils.class, 23187);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return getFixedDeclaredField(Class.forName(className), fieldName) != null;
        } catch (Throwable e) {
            log("hasField error", e);
            return false;
        }
    }

    /**
     * True only for an exact name and parameter-type match declared on the named class; a hit is
     * cached for getMethod.
     */
    public static boolean hasMethod(String className, String methodName, Class[] parameterTypes) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(className, methodName, parameterTypes, null, SliverReflectUtils.class, 23189);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return getFixedDeclaredMethod(Class.forName(className), methodName, parameterTypes) != null;
        } catch (Throwable e) {
            log("hasMethod error", e);
            return false;
        }
    }

    /**
     * Returns true once Field.set completes, and false on any failure, such as an unknown class or
     * field or a value of the wrong type.
     */
    public static boolean setFieldValue(Object obj, String className, String fieldName, Object fieldValue) {
        PatchProxyResult proxy = PatchProxy.proxy4Para(obj, className, fieldName, fieldValue, null, SliverReflectUtils.class, 23184);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            getFixedDeclaredField(Class.forName(className), fieldName).set(obj, fieldValue);
            return true;
        } catch (Throwable e) {
            log("setField error", e);
            return false;
        }
    }

    /**
     * Passes null as the target to Field.set, so it succeeds only for static fields.
     */
    public static boolean setStaticFieldValue(String className, String fieldName, Object fieldValue) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(className, fieldName, fieldValue, null, SliverReflectUtils.class, 23183);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            getFixedDeclaredField(Class.forName(className), fieldName).set(null, fieldValue);
            return true;
        } catch (Throwable e) {
            log("setStaticField error", e);
            return false;
        }
    }

    /**
     * Uses obj's runtime class, so a field declared on a superclass is not found and null is
     * returned; a null obj throws at getClass, which is caught, and null is returned.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(obj, fieldName, null, SliverReflectUtils.class, 23182);
        if (proxy.isSupported) {
            return proxy.result;
        }
        try {
            return getFixedDeclaredField(obj.getClass(), fieldName).get(obj);
        } catch (Throwable e) {
            log("getField error", e);
            return null;
        }
    }

    /**
     * Like the class-name variant, but resolves the field on obj's runtime class; a null obj
     * yields false.
     */
    public static boolean setFieldValue(Object obj, String fieldName, Object fieldValue) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(obj, fieldName, fieldValue, null, SliverReflectUtils.class, 23185);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            getFixedDeclaredField(obj.getClass(), fieldName).set(obj, fieldValue);
            return true;
        } catch (Throwable e) {
            log("setField error", e);
            return false;
        }
    }

    /**
     * Sends the message and throwable at error level through SentryLogcatAdapter under TAG, unless
     * a patch intercepts the call.
     */
    private static void log(String message, Throwable throwable) {
        if (PatchProxy.proxyVoid2Para(message, throwable, null, SliverReflectUtils.class, 23179)) {
            return;
        }
        SentryLogcatAdapter.e(TAG, message, throwable);
    }
}
