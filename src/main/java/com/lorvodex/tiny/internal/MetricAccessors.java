package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;
import java.util.Set;

public class MetricAccessors {

    @EncodedField(value = @EncodedValue(data = {64, 69, 83, 98, 84, 73, 68}, key = {39, 32}), fallback = {}, lazy = true)
    public static CachedValue<Integer> lengthValue;

    @EncodedField(value = @EncodedValue(data = {-114, 48, -99, 20, -115, 49, -128, 33, -128, 58, -121, 52, -123, 5, -123, 56, -121, 38}, key = {-23, 85}), fallback = {}, lazy = true)
    public static CachedValue<Set> keysSet;

    @EncodedField(value = @EncodedValue(data = {101, 62, 118, 22, 108, 56}, key = {2, 91}), fallback = {}, lazy = true)
    public static CachedValue<Integer> offsetValue;

    @EncodedField(value = @EncodedValue(data = {71, 16, 84, 54, 73, 17}, key = {32, 117}), fallback = {}, lazy = true)
    public static CachedValue<Integer> widthValue;

    @EncodedField(value = @EncodedValue(data = {37, -34, 54, -9, 35, -40}, key = {66, -69}), fallback = {}, lazy = true)
    public static CachedValue<Integer> heightValue;

    @EncodedField(value = @EncodedValue(data = {-3, 48, -18, 24, -11, 55, -13, 57, -1, 27, -1, 33, -19, 58, -24, 62, -43, 37, -1, 39, -5, 33, -11, 39}, key = {-102, 85}), fallback = {}, lazy = true)
    public static CachedValue<String> labelValue;

    @EncodedField(value = @EncodedValue(data = {-71, 119, -86, 83, -84, 116, -67, 124}, key = {-34, 18}), fallback = {}, lazy = true)
    public static CachedValue<Integer> depthValue;

    @EncodedField(value = @EncodedValue(data = {95, 103, 76, 79, 91, 97}, key = {56, 2}), fallback = {}, lazy = true)
    public static CachedValue<Integer> limitValue;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.instance.decode(encoded, key);
        // Undo the byte scrambling applied on top of the decoder
        for (int i = 0; i < 33; i++) {
            decoded[i] ^= 0x39;
        }
        ClassInitializer.loadClassByName(MetricAccessors.class, new String(decoded, StandardCharsets.UTF_8));
    }

    public static Set getKeys(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37926);
        if (patchProxyResult.isSupported) {
            return (Set) patchProxyResult.result;
        }
        return (Set) keysSet.invokeOrThrow(obj);
    }

    public static int getDepth(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37934);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return depthValue.invokeOrThrow(obj);
    }

    public static int getLength(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37925);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return lengthValue.invokeOrThrow(obj);
    }

    public static int getWidth(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37929);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return widthValue.invokeOrThrow(obj);
    }

    public static int getHeight(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37931);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return heightValue.invokeOrThrow(obj);
    }

    public static int getLimit(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37936);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return limitValue.invokeOrThrow(obj);
    }

    public static int getOffset(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37927);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        return offsetValue.invokeOrThrow(obj);
    }

    public static String getLabel(Object obj) throws Throwable {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj, null, MetricAccessors.class, 37932);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return labelValue.invokeOrThrow(obj);
    }

}
