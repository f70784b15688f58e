/*
 * Exposes static readers that each take an object and a string, some with one more int, long,
 * boolean or Object argument, and return a JSONObject or a String. Each reader first calls
 * PatchProxy with its own numeric id. Only when the result is not supported does it call one of
 * the annotated CachedValue fields with the same arguments. Before any reader can run, the static
 * initializer rewrites ByteCodec output into a UTF-8 string and hands it with the class to
 * HookBinder.bind. The class holds no state beyond these static fields.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class JsonHookReader {
    @HookClass(
            name = @EncodedField(
                    data = {-41, 90, -45},
                    key = {-89, 47}),
            params = {
                    @EncodedField(
                            data = {-54, 75, -42, 75, -114, 70, -63, 68, -57, 4, -13, 94, -46, 67, -50, 77},
                            key = {-96, 42}),
                    @EncodedField(data = {-120, 98, -108, 98, -52, 111, -125, 109, -123, 45, -83, 97, -120, 102, -127, 119}, key = {-30, 3})},
            enabled = true)
    public static CachedValue<JSONObject> jsonObjectHookA;
    /**
     * This is the only JSONObject hook annotated with a single params entry, and readJsonObject,
     * the only two-argument JSONObject reader, is the method that invokes it.
     */
    @HookClass(
            name = @EncodedField(data = {6, -32, 21, -49, 50, -54, 47, -54, 3, -17, 4, -26, 21},
                    key = {97, -123}),
            params = @EncodedField(data = {91, -116, 71, -116, 31, -127, 80, -125, 86, -61, 98, -103, 67, -124, 95, -118},
                    key = {49, -19}),
            enabled = true)
    public static CachedValue<JSONObject> jsonObjectHookB;
    @HookClass(
            name = @EncodedField(data = {-127, 91, -102, 98, -128, 95},
                    key = {-18, 43}),
            params = {
                    @EncodedField(data = {88, 42, 68, 42, 28, 39, 83, 37, 85, 101, 97, 63, 64, 34, 92, 44},
                            key = {50, 75}),
                    @EncodedField(data = {-14, -60, -17},
                            key = {-101, -86})},
            enabled = true)
    public static CachedValue<Integer> intHook;
    @HookClass(
            name = @EncodedField(data = {-114, 70, -118},
                    key = {-2, 51}),
            params = {
                    @EncodedField(data = {-126, 95, -98, 95, -58, 82, -119, 80, -113, 16, -69, 74, -102, 87, -122, 89},
                            key = {-24, 62}),
                    @EncodedField(data = {62, 87, 35},
                            key = {87, 57})},
            enabled = true)
    public static CachedValue<JSONObject> jsonObjectHookD;
    @HookClass(
            name = @EncodedField(data = {117, -115, 113},
                    key = {5, -8}),
            params = {
                    @EncodedField(data = {-57, -51, -37, -51, -125, -64, -52, -62, -54, -126, -2, -40, -33, -59, -61, -53},
                            key = {-83, -84}),
                    @EncodedField(data = {50, -91, 48, -83},
                            key = {94, -54})},
            enabled = true)
    public static CachedValue<JSONObject> jsonObjectHookE;
    @HookClass(
            name = @EncodedField(data = {-93, -2, -89},
                    key = {-45, -117}),
            params = {
                    @EncodedField(data = {-47, 77, -51, 77, -107, 64, -38, 66, -36, 2, -24, 88, -55, 69, -43, 75},
                            key = {-69, 44}),
                    @EncodedField(data = {45, 30, 32, 29, 42, 16, 33},
                            key = {79, 113})},
            enabled = true)
    public static CachedValue<JSONObject> jsonObjectHookG;
    @HookClass(
            name = @EncodedField(data = {-10, -100, -19, -65, -19, -98, -16, -126, -2},
                    key = {-103, -20}),
            params = @EncodedField(data = {-69, 51, -89, 51, -1, 62, -80, 60, -74, 124, -126, 38, -93, 59, -65, 53},
                    key = {-47, 82}),
            enabled = true)
    public static CachedValue<String> stringHookF;
    @HookClass(
            name = @EncodedField(data = {79, -76, 104, -81, 73, -78, 85, -68},
                    key = {59, -37}),
            params = @EncodedField(data = {-78, 91, -81},
                    key = {-37, 53}),
            enabled = true)
    public static CachedValue<String> stringHookH;
    @HookClass(
            name = @EncodedField(data = {-63, 27, -46, 45, -46, 12, -49, 16, -63},
                    key = {-90, 126}),
            params = @EncodedField(data = {27, -80, 7, -80, 95, -67, 16, -65, 22, -1, 34, -91, 3, -72, 31, -74},
                    key = {113, -47}),
            enabled = true)
    public static CachedValue<String> stringHookI;

    static {
        Class<JsonHookReader> clazz = JsonHookReader.class;
        byte[] bytes = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
        // Indices 0 through 18 are each rewritten once below, so bs needs at least 19 bytes, and
        // the steps can run in any order.
        byte[] bs = ByteCodec.DEFAULT.decode(bytes, bytes1);
        int i = bs[15] & 0xff;
        // Joining >>> 6 with << 2 rotates the byte left by two bits: 0xc1 gives 0x03 | 0x304 =
        // 0x307, which narrows to 0x07.
        bs[15] = (byte) (i >>> 6 | i << 2);
        bs[7] ^= 0x4b;
        bs[16] -= 79;
        int i1 = bs[17] & 0xff;
        bs[17] = (byte) (i1 >>> 3 | i1 << 5);
        // After narrowing to byte, only the low byte 0xa8 of this mask is applied.
        bs[1] ^= 0xffffffa8;
        bs[12] ^= 0x4f;
        bs[11] -= 75;
        bs[18] -= 75;
        int i2 = bs[3] & 0xff;
        bs[3] = (byte) (i2 >>> 5 | i2 << 3);
        bs[13] += 120;
        int i3 = bs[6] & 0xff;
        // Shifting four bits each way swaps the two nibbles; for example, 0x1f becomes 0xf1.
        bs[6] = (byte) (i3 >>> 4 | i3 << 4);
        int i4 = bs[14] & 0xff;
        bs[14] = (byte) (i4 >>> 5 | i4 << 3);
        bs[0] -= 88;
        bs[9] ^= 0x78;
        bs[5] ^= 0x4f;
        bs[10] ^= 0x4b;
        bs[8] -= 88;
        bs[4] ^= 0x78;
        int i5 = bs[2] & 0xff;
        bs[2] = (byte) (i5 >>> 3 | i5 << 5);
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(clazz, new String(bs, charset));
    }

    public static JSONObject readJsonObject(Object obj, String str) throws Throwable {
        // A supported result is cast to JSONObject, so a patch result of any other non-null type
        // throws ClassCastException here.
        PatchProxyResult result = PatchProxy.proxy2Para(obj, str, null, JsonHookReader.class, 38025);
        // The fallback is jsonObjectHookB, and any Throwable from invokeOrThrow propagates through
        // the throws clause.
        return (JSONObject) (result.isSupported ? result.result : jsonObjectHookB.invokeOrThrow(obj, str));
    }

    public static JSONObject readJsonObjectAtIndex(Object obj, String str, int i) throws Throwable {
        // The index is boxed with new Integer for the proxy and with Integer.valueOf for
        // jsonObjectHookD; both boxes carry the same value.
        PatchProxyResult result = PatchProxy.proxy3Para(obj, str, new Integer(i), null, JsonHookReader.class, 38026);
        return (JSONObject) (result.isSupported ? result.result : jsonObjectHookD.invokeOrThrow(obj, str, Integer.valueOf(i)));
    }

    public static JSONObject readJsonObjectByLong(Object obj, String str, long j) throws Throwable {
        // Same pattern with the long boxed. The fallback is jsonObjectHookE, and the id 38027
        // differs from every other reader's id.
        PatchProxyResult result = PatchProxy.proxy3Para(obj, str, new Long(j), null, JsonHookReader.class, 38027);
        return (JSONObject) (result.isSupported ? result.result : jsonObjectHookE.invokeOrThrow(obj, str, Long.valueOf(j)));
    }

    public static JSONObject readJsonObjectByValue(Object obj, String str, Object obj2) throws Throwable {
        // obj2 passes through as a plain Object without boxing; the fallback is jsonObjectHookA,
        // whose letter does not match the pattern of the other readers.
        PatchProxyResult result = PatchProxy.proxy3Para(obj, str, obj2, null, JsonHookReader.class, 38024);
        return (JSONObject) (result.isSupported ? result.result : jsonObjectHookA.invokeOrThrow(obj, str, obj2));
    }

    public static JSONObject readJsonObjectByFlag(Object obj, String str, boolean flag) throws Throwable {
        // The flag is boxed as Boolean for both paths, and the fallback is jsonObjectHookG.
        PatchProxyResult result = PatchProxy.proxy3Para(obj, str, new Boolean(flag), null, JsonHookReader.class, 38029);
        return (JSONObject) (result.isSupported ? result.result : jsonObjectHookG.invokeOrThrow(obj, str, Boolean.valueOf(flag)));
    }

    public static String readString(Object obj, String str) throws Throwable {
        // Returns a String rather than a JSONObject, taken from stringHookI when the proxy does
        // not support the call; a null from either path comes back as null.
        PatchProxyResult result = PatchProxy.proxy2Para(obj, str, null, JsonHookReader.class, 38031);
        return (String) (result.isSupported ? result.result : stringHookI.invokeOrThrow(obj, str));
    }

}
