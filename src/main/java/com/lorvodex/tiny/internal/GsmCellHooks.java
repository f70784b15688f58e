package com.lorvodex.tiny.internal;

import android.telephony.CellIdentityGsm;
import android.telephony.CellSignalStrengthGsm;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class GsmCellHooks {
    @HookMethod(methodName = @EncodedString(data = {121, -119, 106, -81, 123, -128, 114, -91, 122, -119, 112, -104, 119, -104, 103}, key = {30, -20}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<CellIdentityGsm> cellIdentityHook;
    @HookMethod(methodName = @EncodedString(data = {2, 109, 17, 75, 0, 100, 9, 91, 12, 111, 11, 105, 9, 91, 17, 122, 0, 102, 2, 124, 13}, key = {101, 8}), methodParams = {}, addTiming = true)
    public static ReflectiveInvoker<CellSignalStrengthGsm> cellSignalStrengthHook;

    // Decodes the target name and binds the annotated fields to it.
    static {
        byte[] data = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = StringDecoder.Companion.decode(data, key);
        for (int i = 0; i < 29; i++) {
            decoded[i] ^= 0x2b;
        }
        Class<GsmCellHooks> c = GsmCellHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        HookBinder.bind(c, new String(decoded, charset));
    }

    public static CellIdentityGsm getCellIdentity(Object receiver) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(receiver, null, GsmCellHooks.class, 33231);
        return (CellIdentityGsm) (result.isSupported ? result.result : cellIdentityHook.invokeOrThrow(receiver));
    }

    public static CellSignalStrengthGsm getCellSignalStrength(Object receiver) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(receiver, null, GsmCellHooks.class, 33232);
        return (CellSignalStrengthGsm) (result.isSupported ? result.result : cellSignalStrengthHook.invokeOrThrow(receiver));
    }
}
