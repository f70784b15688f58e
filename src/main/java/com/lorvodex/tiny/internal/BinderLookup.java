package com.lorvodex.tiny.internal;

import android.os.IBinder;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class BinderLookup {

    @EncodedField(name = @code(data = {
            59, 70, 40, 112, 57, 81, 42, 74, 63, 70
    }, key = {
            92, 35
    }), params = @code(data = {
            -115, -105, -111, -105, -55, -102, -122, -104, -128, -40, -76, -126, -107, -97, -119, -111
    }, key = {
            -25, -10
    }), cached = true)
    private static StaticMethodHolder<Object> legacyCache;

    public static FieldHolder<Object> objectCache;

    private static StaticMethodHolder<Object> fallbackCache;

    public static StaticMethodHolder<Object> proxyCache;

    public static FieldHolder<Map<String, Object>> mapCache;

    static {
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = Codecs.codec.decode(bytes, bytes1);
        for (int i = 0; i < 25; i++) {
            decoded[i] ^= 0x2c;
        }
        Class<BinderLookup> clazz = BinderLookup.class;
        Charset charset = StandardCharsets.UTF_8;
        //解码字符串后初始化本类带注解的字段
        FieldBinder.bind(clazz, new String(decoded, charset));
    }

    public static boolean isAvailable() {
        PatchProxyResult result = PatchProxy.proxy0Para(null, BinderLookup.class, 38988);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return BinderHolder.binderHolder != null || fallbackCache != null || (mapCache != null && legacyCache != null);
    }

    public static IBinder getBinder(Object obj, String name) {
        PatchProxyResult result = PatchProxy.proxy2Para(obj, name, null, BinderLookup.class, 38990);
        if (result.isSupported) {
            return (IBinder) result.result;
        }
        Object parcel = null;
        Object parcel2 = obj;
        if (null != BinderHolder.binderHolder) {
            if (obj == null) {
                parcel2 = proxyCache.invoke();
            }
            parcel = FlagFieldResetter.resetFlagField(BinderHolder.binderHolder.invoke(parcel2, name));
        } else {
            if (obj != null) {
                parcel2 = proxyCache.invoke();
            }
            if (obj != null) {
                objectCache.set(obj);
            }
            try {
                if (fallbackCache != null) {
                    parcel = FlagFieldResetter.resetFlagField(fallbackCache.invoke(name));
                } else if (legacyCache != null) {
                    FieldHolder<Map<String, Object>> holder = mapCache;
                    Object obj2 = null;
                    try {
                        obj2 = holder.field.get(null);
                    } catch (Exception e) {
                    }
                    Map map = (Map) obj2;
                    //调用期间暂时移除缓存项，调用后恢复
                    Object fieldInstance2 = ObjectProxies.invokeDelegate(map, name);
                    parcel = legacyCache.invoke(name);
                    if(fieldInstance2 != null) {
                        ObjectProxies.invokeTernary(map, name, fieldInstance2);
                    } else {
                        ObjectProxies.invokeDelegate(map, name);
                    }
                }
            } catch (Throwable th) {
                parcel = null;
            }
            if (obj != null) {
                objectCache.set(parcel2);
            }
        }
        if (parcel instanceof IBinder) {
            return (IBinder) parcel;
        }
        return null;
    }
}
