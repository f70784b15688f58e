package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class FieldAccessors {

    @EncodedField(name = @code(data = {
            -79, 88, -94, 104, -73, 79, -80, 94, -72
    }, key = {
            -42, 61
    }), params = {}, cached = true)
    public static MethodHolder<Integer> priority;

    @EncodedField(name = @code(data = {
            44, -82, 63, -121, 42, -88
    }, key = {
            75, -53
    }), params = {}, cached = true)
    public static MethodHolder<Integer> versionCode;

    @EncodedField(name = @code(data = {
            -54, -6, -39, -34, -55, -5,
            -60, -21, -60, -16, -61, -2,
            -63, -49, -63, -14, -61, -20
    }, key = {
            -83, -97
    }), params = {}, cached = true)
    public static MethodHolder<Set> tags;

    @EncodedField(name = @code(data = {
            -14, 47, -31, 9, -27, 35,
            -15
    }, key = {
            -107, 74
    }), params = {}, cached = true)
    public static MethodHolder<Integer> retryCount;

    @EncodedField(name = @code(data = {
            -115, -113, -98, -89, -123, -120,
            -125, -122, -113, -92, -113, -98,
            -99, -123, -104, -127, -91, -102,
            -113, -104, -117, -98, -123, -104
    }, key = {
            -22, -22
    }), params = {}, cached = true)
    public static MethodHolder<String> name;

    @EncodedField(name = @code(data = {
            -95, -124, -78, -94, -81, -123
    }, key = {
            -58, -31
    }), params = {}, cached = true)
    public static MethodHolder<Integer> maxSize;

    static {
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = Codecs.codec.decode(bytes, bytes1);
        for (int i = 0; i < 37; i++) {
            decoded[i] ^= 0x3c;
        }
        Class<FieldAccessors> clazz = FieldAccessors.class;
        Charset charset = StandardCharsets.UTF_8;
        //解码字符串后初始化本类带注解的字段
        FieldBinder.bind(clazz, new String(decoded, charset));
    }

    public static String getName(Object obj) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(obj, null, FieldAccessors.class, 38521);
        return (String) (result.isSupported ? result.result : name.invoke(obj));
    }

    public static int getVersion(Object obj) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(obj, null, FieldAccessors.class, 38513);
        return (Integer) (result.isSupported ? result.result : versionCode.invoke(obj));
    }

    public static int getPriority(Object obj) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(obj, null, FieldAccessors.class, 38512);
        return (Integer) (result.isSupported ? result.result : priority.invoke(obj));
    }

    public static Set getTags(Object obj) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(obj, null, FieldAccessors.class, 38515);
        return (Set) (result.isSupported ? result.result : tags.invoke(obj));
    }

    public static int getRetryCount(Object obj) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(obj, null, FieldAccessors.class, 38516);
        return (Integer) (result.isSupported ? result.result : retryCount.invoke(obj));
    }

    public static int getMaxSize(Object obj) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(obj, null, FieldAccessors.class, 38518);
        return (Integer) (result.isSupported ? result.result : maxSize.invoke(obj));
    }

}
