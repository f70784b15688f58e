package com.lorvodex.tiny.internal;

import android.os.UserHandle;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class UserHandleProvider {
    @HookTarget(name = @EncodedString(data = {-90, -122, -98, -106, -81}, key = {-53, -1}), parameterTypes = {}, enabled = true)
    public static MethodHolder<Integer> userIdHook;
    @HookTarget(name = @EncodedString(data = {-122, 30, -66, 20, -114, 21, -93, 6, -123, 3, -121, 2}, key = {-21, 103}), parameterTypes = {}, enabled = true)
    public static MethodHolder<UserHandle> userHandleHook;
    @HookTarget(name = @EncodedString(data = {-50, 127, -13, 111, -57}, key = {-93, 6}), parameterTypes = {}, enabled = true)
    public static MethodHolder<Integer> userCountHook;

    static {
        Class<UserHandleProvider> c = UserHandleProvider.class;
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        // Decode the embedded descriptor, then undo the per-byte scrambling before binding the hook fields.
        byte[] decoded = ByteMixer.decoder.decode(encoded, key);
        decoded[7] ^= 0xe;
        decoded[12] -= 102;
        decoded[0] ^= 0xffffff9a;
        decoded[9] += 3;
        decoded[3] += 14;
        decoded[4] -= 102;
        int byte17 = decoded[17] & 0xff;
        decoded[17] = (byte) (byte17 >>> 4 | byte17 << 4);
        int byte13 = decoded[13] & 0xff;
        decoded[13] = (byte) (byte13 >>> 6 | byte13 << 2);
        int byte6 = decoded[6] & 0xff;
        decoded[6] = (byte) (byte6 >>> 6 | byte6 << 2);
        int byte14 = decoded[14] & 0xff;
        decoded[14] = (byte) (byte14 >>> 4 | byte14 << 4);
        decoded[2] ^= 0xf;
        decoded[16] -= 15;
        decoded[15] ^= 0xe;
        int byte5 = decoded[5] & 0xff;
        decoded[5] = (byte) (byte5 >>> 2 | byte5 << 6);
        int byte11 = decoded[11] & 0xff;
        decoded[11] = (byte) (byte11 >>> 2 | byte11 << 6);
        decoded[1] ^= 0xf;
        decoded[8] ^= 0xfffffffd;
        decoded[10] += 3;
        Charset charset = StandardCharsets.UTF_8;
        ClassInitializer.loadClassByName(c, new String(decoded, charset));
    }

    public static int getUserId() {
        try {
            PatchProxyResult result = PatchProxy.proxy0Para(null, UserHandleProvider.class, 35440);
            return (Integer) (result.isSupported ? result.result : userIdHook.invokeChecked());
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
