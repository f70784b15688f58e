package com.lorvodex.tiny.internal;

import android.os.Bundle;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleJsonConverter {

    public interface Stringifier<T> {

        String stringify(T obj);

    }

    public static final Stringifier<Object> toStringFunction = new Stringifier<Object>() {

        public String stringify(Object obj) {
            return obj.toString();
        }

    };

    public static final Map<Class<?>, Stringifier<?>> converters = new HashMap<>();

    static {
        ObjectProxies.invokeTernary(converters, byte[].class, (Stringifier<byte[]>) Arrays::toString);
        ObjectProxies.invokeTernary(converters, StackTraceElement[].class, (Stringifier<StackTraceElement[]>) Arrays::toString);
        ObjectProxies.invokeTernary(converters, Bundle.class, (Stringifier<Bundle>) BundleJsonConverter::toJson);
    }

    public static String toJson(Bundle bundle) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(bundle, null, BundleJsonConverter.class, 38950);
            if (result.isSupported) {
                return (String) result.result;
            }
            if (bundle == null) {
                return null;
            }
            Set keys = BundleHooks.setFields.invoke(bundle);
            JSONObject json = new JSONObject();
            if (keys != null) {
                Iterator<String> it = PatchAccessor.invokeIterator(keys);
                while (RobustFlags.getFlag(it)) {
                    String key = (String) RobustFlags.getObject(it);
                    try {
                        JsonHooks.putValueToJson(json, key, BundleHooks.valueHook.invoke(bundle, key));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            try {
                return JsonHooks.stringHook.invoke(json, 1);
            } catch (JSONException e2) {
                throw new RuntimeException(e2);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    //不经声明地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
