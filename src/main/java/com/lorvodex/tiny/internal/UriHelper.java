package com.lorvodex.tiny.internal;

import android.net.Uri;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UriHelper {
    @HookMember(name = @EncodedString(data = {84, -55, 71, -7, 65, -64}, key = {51, -84}), params = {}, enabled = true)
    public static CachedValue<Uri> uriHook;

    @HookMember(name = @EncodedString(data = {-79, -102, -86, -68, -68, -120, -83, -114, -85, -98}, key = {-39, -5}), params = {}, enabled = true)
    public static CachedValue<Boolean> firstFlagHook;

    @HookMember(name = @EncodedString(data = {-84, 62, -105, 40, -95, 36, -73, 40, -90, 57}, key = {-59, 77}), params = {}, enabled = true)
    public static CachedValue<Boolean> secondFlagHook;

    @HookMember(name = @EncodedString(data = {126, 94, 81, 66, 101, 96, 118, 68, 121, 107, 101, 76, 122, 72}, key = {23, 45}), params = {}, enabled = true)
    public static CachedValue<Boolean> thirdFlagHook;

    @HookMember(name = @EncodedString(data = {53, 95, 38, 119, 55, 78, 58, 85, 54}, key = {82, 58}), params = {}, enabled = true)
    public static CachedValue<String> stringHook;

    @HookMember(name = @EncodedString(data = {110, 16, 125, 39, 108, 4, 124, 16, 122, 1, 65, 16, 104, 17, 108, 7, 122}, key = {9, 117}), params = {}, enabled = true)
    public static CachedValue<Map> mapHook;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        for (int i = 0; i < 33; i++) {
            decoded[i] ^= 0x2e;
        }
        Class<UriHelper> c = UriHelper.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }

    public static Uri resolveUri(final Object self) {
        try {
            PatchProxyResult result = PatchProxy.proxy1Para(self, null, UriHelper.class, 35613);
            return (Uri) (result.isSupported ? result.result : uriHook.invokeOrThrow(self));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
