package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

public class JsonArrayHolder {

    @EncodedField(value = @EncodedValue(data = {66, -42, 70}, key = {50, -93}), fallback = @EncodedValue(data = {-72, -124, -92, -124, -4, -119, -77, -117, -75, -53, -99, -121, -72, -128, -79, -111}, key = {-46, -27}), lazy = true)
    public static CachedValue<JSONArray> jsonArrayValue;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.instance.decode(encoded, key);
        // Undo the byte scrambling applied on top of the decoder
        decoded[16] -= 28;
        decoded[13] += 37;
        int b17 = decoded[17] & 0xff;
        decoded[17] = (byte) (b17 >>> 1 | b17 << 7);
        decoded[4] -= 28;
        decoded[15] += 19;
        decoded[7] ^= 0xffffffdb;
        decoded[8] ^= 3;
        decoded[6] -= 3;
        int b0 = decoded[0] & 0xff;
        decoded[0] = (byte) (b0 >>> 4 | b0 << 4);
        decoded[1] ^= 0x13;
        int b2 = decoded[2] & 0xff;
        decoded[2] = (byte) (b2 >>> 1 | b2 << 7);
        decoded[5] ^= 0xffffffe4;
        decoded[10] += 37;
        decoded[14] ^= 3;
        int b12 = decoded[12] & 0xff;
        decoded[12] = (byte) (b12 >>> 3 | b12 << 5);
        decoded[9] ^= 0x13;
        int b3 = decoded[3] & 0xff;
        decoded[3] = (byte) (b3 >>> 4 | b3 << 4);
        int b11 = decoded[11] & 0xff;
        decoded[11] = (byte) (b11 >>> 1 | b11 << 7);
        ClassInitializer.loadClassByName(JsonArrayHolder.class, new String(decoded, StandardCharsets.UTF_8));
    }

    public static JSONArray getJsonArray(Object objectToCatch, Object arrayToAdd) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(objectToCatch, arrayToAdd, null, JsonArrayHolder.class, 37952);
        if (result.isSupported) {
            return (JSONArray) result.result;
        }
        return jsonArrayValue.invokeOrThrow(objectToCatch, arrayToAdd);
    }

}
