package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringBytes {
    @HookTarget(name = @EncodedString(data = {73, -70, 75, -77, 90, -68, 94, -103, 82, -83, 72, -85}, key = {59, -33}), parameterTypes = {@EncodedString(data = {63, 1, 35, 1,
            123, 12, 52, 14, 50, 78, 6, 20, 39, 9, 59, 7}, key = {85, 96}),
            @EncodedString(data = {-36, -102, -64, -102, -104, -105, -41, -107, -47, -43, -27, -113, -60, -110, -40, -100}, key = {-74,
            -5})}, enabled = true)
    public static CachedValue<String> twoArgStringHook;
    @HookTarget(name = @EncodedString(data = {-64, -39, -9, -34, -43, -60, -11, -60, -58, -41, -51}, key = {-76, -74}), parameterTypes = {}, enabled = true)
    public static CachedValue<char[]> charArrayHook;
    @HookTarget(name = @EncodedString(data = {-9, -45, -29, -47, -16, -56}, key = {-111, -68}), parameterTypes = {@EncodedString(data = {-103, 20, -123, 20, -35, 25, -110,
            27, -108, 91, -96, 1, -127, 28, -99, 18}, key = {-13, 117}),
            @EncodedString(data = {115, 42, 66, 7, 94, 7, 6, 10, 73, 8, 79, 72, 103, 4, 66, 3, 75, 18, 19}, key = {40, 102})}, enabled = true)
    public static MethodHolder<String> twoArgStringMethodHook;
    @HookTarget(name = @EncodedString(data = {-10, -38, -23, -61, -15}, key = {-123, -86}), parameterTypes = @EncodedString(data = {-52, -69, -48, -69, -120, -74, -57, -76,
            -63, -12, -11, -82, -44, -77, -56, -67}, key = {-90, -38}), enabled = true)
    public static CachedValue<String[]> splitHook;
    @HookTarget(name = @EncodedString(data = {1, -73, 3, -66, 18, -79, 22}, key = {115, -46}), parameterTypes = {@EncodedString(data = {-97, -102, -99, -128}, key = {-4, -14}),
            @EncodedString(data = {100, 47, 102, 53}, key = {7, 71})}, enabled = true)
    public static CachedValue<String> pairedStringHook;
    @HookTarget(name = @EncodedString(data = {83, 103, 94, 124, 81, 97, 94, 123}, key = {48, 8}), parameterTypes = @EncodedString(data = {-44, 110, -56, 110, -112, 99, -33,
            97, -39, 33, -3, 103, -33, 125, -19, 106, -49, 122, -37, 97, -35, 106}, key = {-66, 15}), enabled = true)
    public static CachedValue<Boolean> containsHook;
    @HookTarget(name = @EncodedString(data = {63, 112, 45, 118, 56, 119, 27, 109, 56, 108}, key = {76, 4}), parameterTypes = @EncodedString(data = {71, -44, 91, -44, 3, -39,
            76, -37, 74, -101, 126, -63, 95, -36, 67, -46}, key = {45, -75}), enabled = true)
    public static CachedValue<Boolean> booleanCheckHook;
    @HookTarget(name = @EncodedString(data = {-125, 74, -100, 95, -90, 69, -117, 78, -105, 100, -119}, key = {-17, 43}), parameterTypes = @EncodedString(data = {-72, 70, -92,
            70, -4, 75, -77, 73, -75, 9, -127, 83, -96, 78, -68, 64}, key = {-46, 39}), enabled = true)
    public static CachedValue<Integer> intQueryHook;
    @HookTarget(name = @EncodedString(data = {104, -81, 123, -120, 118, -66, 106, -71}, key = {15, -54}), parameterTypes = {}, enabled = true)
    public static CachedValue<byte[]> bytesHook;
    @HookTarget(name = @EncodedString(data = {79, -70, 99, -92, 86, -67, 95}, key = {38, -55}), parameterTypes = {}, enabled = true)
    public static CachedValue<Boolean> isEmptyHook;
    @HookTarget(name = @EncodedString(data = {16, -108, 10, -128, 3, -70, 0}, key = {102, -11}), parameterTypes = @EncodedString(data = {65, -112, 92}, key = {40, -2}), enabled = true)
    public static MethodHolder<String> oneArgStringMethodHook;
    @HookTarget(name = @EncodedString(data = {72, -120, 89, -114, 79, -113, 82, -109, 92}, key = {59, -3}), parameterTypes = @EncodedString(data = {107, 36, 118}, key = {2, 74}), enabled = true)
    public static CachedValue<String> oneArgStringHook;
    @HookTarget(name = @EncodedString(data = {75, -78, 74, -81, 121, -75, 90, -76}, key = {46, -36}), parameterTypes = @EncodedString(data = {21, -57, 9, -57, 81, -54, 30,
            -56, 24, -120, 44, -46, 13, -49, 17, -63}, key = {127, -90}), enabled = true)
    public static CachedValue<Boolean> startsWithHook;
    @HookTarget(name = @EncodedString(data = {-20, -13, -15, -20}, key = {-104, -127}), parameterTypes = {}, enabled = true)
    public static CachedValue<String> noArgStringHook;
    @HookTarget(name = @EncodedString(data = {-46, 101, -48, 108, -63, 99, -59}, key = {-96, 0}), parameterTypes = {@EncodedString(data = {84, 102, 72, 102, 16, 107, 95, 105,
            89, 41, 125, 111, 95, 117, 109, 98, 79, 114, 91, 105, 93, 98}, key = {62, 7}),
            @EncodedString(data = {63, 22, 35, 22, 123, 27, 52, 25, 50, 89, 22, 31, 52, 5, 6, 18, 36, 2, 48, 25, 54, 18}, key = {85,
            119})}, enabled = true)
    public static CachedValue<String> longArgsStringHook;
    @HookTarget(name = @EncodedString(data = {-89, 90, -97, 90, -92, 80, -95, 118, -78, 70, -74}, key = {-45, 53}), parameterTypes = {}, enabled = true)
    public static CachedValue<String> trimHook;
    @HookTarget(name = @EncodedString(data = {-123, -128, -121, -119, -106, -122, -110, -92, -101, -119}, key = {-9, -27}), parameterTypes = {@EncodedString(data = {-85, 27,
            -73, 27, -17, 22, -96, 20, -90, 84, -110, 14, -77, 19, -81, 29}, key = {-63, 122}),
            @EncodedString(data = {117, 28, 105, 28, 49, 17, 126, 19, 120, 83, 76, 9, 109, 20, 113, 26}, key = {31, 125})}, enabled = true)
    public static CachedValue<String> stringArgsStringHook;
    @HookTarget(name = @EncodedString(data = {-14, 50, -4, 45, -16, 47, -12, 9, -2}, key = {-111, 93}), parameterTypes = @EncodedString(data = {95, 103, 67, 103, 27, 106, 84,
            104, 82, 40, 102, 114, 71, 111, 91, 97}, key = {53, 6}), enabled = true)
    public static CachedValue<Integer> intLookupHook;
    @HookTarget(name = @EncodedString(data = {11, 119, 24, 80, 21, 102, 9, 97}, key = {108, 18}), parameterTypes = @EncodedString(data = {-21, 30, -9, 30, -81, 17, -24, 16,
            -81, 28, -23, 30, -13, 12, -28, 11, -81, 60, -23, 30, -13, 12, -28, 11}, key = {-127, 127}), enabled = true)
    public static CachedValue<byte[]> charsetBytesHook;
    @HookTarget(name = @EncodedString(data = {109, 45, 124, 43, 106, 42, 119, 54, 121}, key = {30, 88}), parameterTypes = {@EncodedString(data = {32, -61, 61}, key = {73, -83}),
            @EncodedString(data = {-33, 14, -62}, key = {-74, 96})}, enabled = true)
    public static CachedValue<String> substringHook;

    static {
        Class<StringBytes> c = StringBytes.class;
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Decode the embedded descriptor, then undo the per-byte scrambling before binding the hook fields.
        byte[] decoded = ByteMixer.decoder.decode(encoded, key);
        int byte2 = decoded[2] & 0xff;
        decoded[2] = (byte) (byte2 >>> 2 | byte2 << 6);
        decoded[14] += 95;
        decoded[10] ^= 0xffffffbb;
        int byte7 = decoded[7] & 0xff;
        decoded[7] = (byte) (byte7 >>> 2 | byte7 << 6);
        decoded[1] -= 85;
        decoded[12] -= 125;
        decoded[9] ^= 0x7d;
        decoded[5] ^= 0x7d;
        decoded[4] ^= 0xffffffbb;
        decoded[0] -= 85;
        decoded[13] ^= 0x55;
        int byte15 = decoded[15] & 0xff;
        decoded[15] = (byte) (byte15 >>> 2 | byte15 << 6);
        int byte8 = decoded[8] & 0xff;
        decoded[8] = (byte) (byte8 >>> 7 | byte8 << 1);
        decoded[6] -= 69;
        decoded[3] ^= 0x5f;
        decoded[11] += 95;
        Charset charset = StandardCharsets.UTF_8;
        ClassInitializer.loadClassByName(c, new String(decoded, charset));
    }

    public static String substring(Object target, int start, int end) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy3Para(target, new Integer(start), new Integer(end), null, StringBytes.class, 35478);
        return (String) (result.isSupported ? result.result : substringHook.invokeOrThrow(target, Integer.valueOf(start), Integer.valueOf(end)));
    }

    public static boolean contains(Object target, CharSequence sequence) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(target, sequence, null, StringBytes.class, 35469);
        return (Boolean) (result.isSupported ? result.result : containsHook.invokeOrThrow(target, sequence));
    }

    public static boolean startsWith(Object target, String prefix) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(target, prefix, null, StringBytes.class, 35472);
        return (Boolean) (result.isSupported ? result.result : startsWithHook.invokeOrThrow(target, prefix));
    }

    public static byte[] getBytes3(Object target) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(target, null, StringBytes.class, 35470);
            return (byte[]) (result.isSupported ? result.result : bytesHook.invokeOrThrow(target));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static byte[] getBytes2(Object target, Charset charset) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(target, charset, null, StringBytes.class, 35477);
            return (byte[]) (result.isSupported ? result.result : charsetBytesHook.invokeOrThrow(target, charset));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static boolean isEmpty(Object target) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(target, null, StringBytes.class, 35471);
            return (Boolean) (result.isSupported ? result.result : isEmptyHook.invokeOrThrow(target));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static String[] split(Object target, String regex) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy2Para(target, regex, null, StringBytes.class, 35468);
        return (String[]) (result.isSupported ? result.result : splitHook.invokeOrThrow(target, regex));
    }

    public static String trim(Object target) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(target, null, StringBytes.class, 35475);
            return (String) (result.isSupported ? result.result : trimHook.invokeOrThrow(target));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
