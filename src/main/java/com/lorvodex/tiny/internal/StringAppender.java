package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringAppender {

    @HookMember(name = @EncodedString(data = {75, -38, 90, -49, 68, -50}, key = {42, -86}), params = @EncodedString(data = {-116, -37, -123, -42, -98}, key = {-22, -73}), enabled = true)
    public static CachedValue<StringBuilder> appendHook;

    @HookMember(name = @EncodedString(data = {-34, 93, -49, 72, -47, 73}, key = {-65, 45}), params = @EncodedString(data = {-79, -11, -83, -11, -11, -8, -70, -6, -68, -70, -108, -10, -79, -15, -72, -32}, key = {-37, -108}), enabled = true)
    public static CachedValue<StringBuilder> objectAppendHook;

    @HookMember(name = @EncodedString(data = {-43, -128, -60, -107, -38, -108}, key = {-76, -16}), params = @EncodedString(data = {18, -42, 16, -52}, key = {113, -66}), enabled = true)
    public static CachedValue<StringBuilder> charAppendHook;

    @HookMember(name = @EncodedString(data = {-16, -36, -31, -55, -1, -56}, key = {-111, -84}), params = @EncodedString(data = {-101, -95, -103, -87}, key = {-9, -50}), enabled = true)
    public static CachedValue<StringBuilder> longAppendHook;

    @HookMember(name = @EncodedString(data = {-9, 126, -26, 107, -8, 106}, key = {-106, 14}), params = @EncodedString(data = {106, 49, 118, 49, 46, 60, 97, 62, 103, 126, 83, 36, 114, 57, 110, 55}, key = {0, 80}), enabled = true)
    public static CachedValue<StringBuilder> stringAppendHook;

    @HookMember(name = @EncodedString(data = {4, -104, 21, -115, 11, -116}, key = {101, -24}), params = @EncodedString(data = {-112, 32, -99, 35, -105, 46, -100}, key = {-14, 79}), enabled = true)
    public static CachedValue<StringBuilder> charSequenceHook;

    @HookMember(name = @EncodedString(data = {-11, 64, -28, 85, -6, 84}, key = {-108, 48}), params = @EncodedString(data = {125, -65, 96}, key = {20, -47}), enabled = true)
    public static CachedValue<StringBuilder> intAppendHook;

    @HookMember(name = @EncodedString(data = {-13, -76, -12, -99, -27, -65, -25, -91, -24}, key = {-128, -47}), params = @EncodedString(data = {43, 113, 54}, key = {66, 31}), enabled = true)
    public static CachedValue<Void> voidAppendHook;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        for (int i = 0; i < 23; i++) {
            decoded[i] ^= 0x5d;
        }
        Class<StringAppender> c = StringAppender.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }

    public static StringBuilder appendInt(final Object self, final int value) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(self, new Integer(value), null, StringAppender.class, 35607);
            return (StringBuilder) (result.isSupported ? result.result : intAppendHook.invokeOrThrow(self, Integer.valueOf(value)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static StringBuilder appendLong(final Object self, final long value) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(self, new Long(value), null, StringAppender.class, 35604);
            return (StringBuilder) (result.isSupported ? result.result : longAppendHook.invokeOrThrow(self, Long.valueOf(value)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static StringBuilder appendChar(final Object self, final char value) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(self, new Character(value), null, StringAppender.class, 35603);
            return (StringBuilder) (result.isSupported ? result.result : charAppendHook.invokeOrThrow(self, Character.valueOf(value)));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static StringBuilder appendString(final Object self, final String value) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(self, value, null, StringAppender.class, 35605);
            return (StringBuilder) (result.isSupported ? result.result : stringAppendHook.invokeOrThrow(self, value));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static StringBuilder appendObject(final Object self, final Object value) {
        try {
            PatchProxyResult result = PatchProxy.proxy2Para(self, value, null, StringAppender.class, 35602);
            return (StringBuilder) (result.isSupported ? result.result : objectAppendHook.invokeOrThrow(self, value));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
