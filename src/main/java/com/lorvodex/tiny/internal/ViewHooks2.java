package com.lorvodex.tiny.internal;

import android.view.Display;
import android.view.View;

import com.lorvodex.robust.PatchProxy;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ViewHooks2 {
    @HookMember(name = @EncodedString(data = {-122, 77, -107, 108, -124, 78, -128, 93, -115, 92, -91, 65, -110, 88, -115, 73, -104}, key = {-31, 40}), params = {}, enabled = true)
    public static CachedValue<Display> displayHook;

    @HookMember(name = @EncodedString(data = {-95, -22, -66, -32, -91, -22, -123, -26, -74, -8, -102, -30, -66, -22, -73, -26, -78, -5, -74}, key = {-45, -113}), params = @EncodedString(data = {-42, -24, -45, -12, -40, -17, -45, -88, -63, -17, -46, -15, -103, -48, -34, -29, -64}, key = {-73, -122}), enabled = true)
    public static CachedValue<Void> drawHook;

    // Unscramble the embedded descriptor and register this class's hooks
    static {
        byte[] data = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteMixer.decoder.transform(data, key);
        for (int i = 0; i < 26; i++) {
            decoded[i] ^= 0x5e;
        }
        Class<ViewHooks2> c = ViewHooks2.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }

    public static void attachView(final Object view, final View parent) throws Throwable {
        if (PatchProxy.proxyVoid2Para(view, parent, null, ViewHooks2.class, 36362)) {
            return;
        }
        drawHook.invokeOrThrow(view, parent);
    }
}
