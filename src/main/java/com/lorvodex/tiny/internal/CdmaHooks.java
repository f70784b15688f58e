/*
 * Reads the identity and signal-strength objects out of a CDMA cell-info object through two
 * reflective invokers, after first letting PatchProxy supply the result. The static block decodes
 * a byte sequence into a UTF-8 name and passes it, with this class, to
 * ReflectiveInjector.loadClassByName. The getters dereference the annotated fields without null
 * checks, so those fields must hold invokers before a getter runs.
 */
package com.lorvodex.tiny.internal;

import android.telephony.CellIdentityCdma;
import android.telephony.CellSignalStrengthCdma;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CdmaHooks {

    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {-12, -50},
                    encoded = {-109, -85, -128, -115, -111, -94, -104, -121, -112, -85, -102, -70, -99, -70, -115})
    )
    public static ReflectiveInvoker<CellIdentityCdma> cdmaIdentityInvoker;

    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(key = {42, 18},
                    encoded = {77, 119, 94, 81, 79, 126, 70, 65, 67, 117, 68, 115, 70, 65, 94, 96, 79, 124, 77, 102, 66})
    )
    public static ReflectiveInvoker<CellSignalStrengthCdma> cdmaSignalInvoker;

    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        // XORs each of the first 30 bytes with 0x3c. The decoded array must hold at least 30
        // bytes, or class initialization fails with an ExceptionInInitializerError.
        for (int i = 0; i < 30; i++) {
            decoded[i] ^= 0x3c;
        }
        Class<CdmaHooks> currentClass = CdmaHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }

    public static CellIdentityCdma getCdmaCellIdentity(Object cellInfoCdma) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(cellInfoCdma, null, CdmaHooks.class, 39494);
        // A supported proxy result replaces the reflective call. Otherwise the invoker runs on the
        // argument alone, and an exception from the target reaches the caller unwrapped.
        return (CellIdentityCdma) (result.isSupported ? result.result : cdmaIdentityInvoker.invokeOrThrow(cellInfoCdma));
    }

    public static CellSignalStrengthCdma getCdmaSignalStrength(Object cellInfoCdma) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(cellInfoCdma, null, CdmaHooks.class, 39496);
        return (CellSignalStrengthCdma) (result.isSupported ? result.result : cdmaSignalInvoker.invokeOrThrow(cellInfoCdma));
    }
}
