/*
 * Reads values out of cell-info and cell-signal objects through four annotated static invokers,
 * each named with no parameter signature. Every getter first asks PatchProxy and returns its
 * result when supported; otherwise it calls the matching invoker on its single argument, and
 * target exceptions reach the caller unwrapped through invokeOrThrow. The static block decodes a
 * UTF-8 name and passes it, with this class, to ReflectiveInjector.loadClassByName. The invokers
 * are used without null checks, so they must be set before a getter runs.
 */
package com.lorvodex.tiny.internal;

import android.telephony.CellIdentity;
import android.telephony.CellSignalStrength;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class TelephonyHooks {


    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {-35, 19},
                    encoded = {-76, 96, -113, 118, -70, 122, -82, 103, -72, 97, -72, 119})
    )
    public static ReflectiveInvoker<Boolean> booleanInvoker;

    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {64, 75},
                    encoded = {39, 46, 52, 8, 37, 39, 44, 2, 36, 46, 46, 63, 41, 63, 57})
    )
    public static ReflectiveInvoker<CellIdentity> cellIdentityInvoker;

    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {-54, -102},
                    encoded = {-83, -1, -66, -39, -81, -10, -90, -39, -91, -12, -92, -1, -87, -18, -93, -11, -92, -55, -66, -5, -66, -17, -71})
    )
    public static ReflectiveInvoker<Integer> integerInvoker;

    @FieldInfo(
            isStatic = true,
            signature = {},
            name = @EncodedInfo(
                    key = {72, 56},
                    encoded = {47, 93, 60, 123, 45, 84, 36, 107, 33, 95, 38, 89, 36, 107, 60, 74, 45, 86, 47, 76, 32})
    )
    public static ReflectiveInvoker<CellSignalStrength> cellSignalStrengthInvoker;


    static {
        byte[] encoded = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] key = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.INSTANCE.decode(encoded, key);
        // XORs the first 26 bytes with 0x52. The decoded array must hold at least 26 bytes, or
        // class initialization fails with an ExceptionInInitializerError.
        for (int i = 0; i < 26; i++) {
            decoded[i] ^= 0x52;
        }
        Class<TelephonyHooks> currentClass = TelephonyHooks.class;
        Charset charset = StandardCharsets.UTF_8;
        ReflectiveInjector.loadClassByName(currentClass, new String(decoded, charset));
    }

    public static int getIntegerValue(Object cellSignalObjectInner) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(cellSignalObjectInner, null, TelephonyHooks.class, 39329);
        // The Integer cast is unboxed for the int return, so a null from either the proxy or the
        // target throws NullPointerException here.
        return (Integer) (result.isSupported ? result.result : integerInvoker.invokeOrThrow(cellSignalObjectInner));
    }

    public static CellIdentity getCellIdentity(Object cellInfoObject) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(cellInfoObject, null, TelephonyHooks.class, 39327);
        return (CellIdentity) (result.isSupported ? result.result : cellIdentityInvoker.invokeOrThrow(cellInfoObject));
    }

    public static CellSignalStrength getCellSignalStrength(Object cellInfoObject) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(cellInfoObject, null, TelephonyHooks.class, 39330);
        return (CellSignalStrength) (result.isSupported ? result.result : cellSignalStrengthInvoker.invokeOrThrow(cellInfoObject));
    }

    public static boolean getBooleanFlag(Object cellInfoObject) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy1Para(cellInfoObject, null, TelephonyHooks.class, 39325);
        // As with the int getter, a null Boolean from either source throws NullPointerException on
        // unboxing.
        return (Boolean) (result.isSupported ? result.result : booleanInvoker.invokeOrThrow(cellInfoObject));
    }
}
