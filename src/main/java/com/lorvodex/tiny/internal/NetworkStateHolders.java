/*
 * Holds reflective invokers for two NetworkInfo values and two Void-returning members whose
 * parameter types are given as EncodedName annotations. resolveNetworkInfo first lets PatchProxy
 * answer for the given object; otherwise it calls primaryNetworkInfo on obj and lets any Throwable
 * escape. The static initializer decodes a name, XORs its first 31 bytes with 0x3c, and registers
 * it with this class through MemberNameDescriptor.loadClassByName. Java finishes that before any
 * field or method here is used.
 */
package com.lorvodex.tiny.internal;

import android.net.NetworkInfo;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class NetworkStateHolders {
    @ReflectiveSource(name = @EncodedName(data = {-75, 40, -90, 12, -79, 57, -69, 59, -73, 3, -73, 57, -91, 34, -96, 38, -101, 35, -76, 34}, mask = {-46,
            77}), parameters = {}, required = true)
    public static ReflectiveInvoker<NetworkInfo> primaryNetworkInfo;
    @ReflectiveSource(name = @EncodedName(data = {-105, 109, -112, 102, -123, 106, -111, 119, -121, 113, -84, 102, -106, 116, -115, 113, -119, 64,
            -125, 111, -114, 97, -125, 96, -119}, mask = {-30, 3}), parameters = @EncodedName(data = {-66, 58, -69, 38, -80, 61, -69, 122, -79,
            49, -85, 122, -100, 59, -79, 58, -70, 55, -85, 61, -87, 61, -85, 45, -110, 53, -79, 53, -72, 49, -83, 112,
            -111, 49, -85, 35, -80, 38, -76, 23, -66, 56, -77, 54, -66, 55, -76}, mask = {-33, 84}), required = true)
    public static ReflectiveInvoker<Void> connectedVoid;
    @ReflectiveSource(name = @EncodedName(data = {5, 80, 16, 92, 4, 65, 18, 71, 51, 80, 17, 84, 2, 89, 3, 123, 18, 65, 0, 90, 5, 94, 52, 84, 27, 89,
            21, 84, 20, 94}, mask = {119, 53}), parameters = @EncodedName(data = {-89, -78, -94, -82, -87, -75, -94, -14, -88, -71, -78, -14,
            -123, -77, -88, -78, -93, -65, -78, -75, -80, -75, -78, -91, -117, -67, -88, -67, -95, -71, -76, -8, -120,
            -71, -78, -85, -87, -82, -83, -97, -89, -80, -86, -66, -89, -65, -83}, mask = {-58, -36}), required = true)
    public static ReflectiveInvoker<Void> disconnectedVoid;
    @ReflectiveSource(name = @EncodedName(data = {5, -18, 22, -59, 7, -1, 21, -28, 16, -32, 43, -27, 4, -28}, mask = {98, -117}), parameters = @EncodedName(data = {57, 116,
            60, 104, 55, 115, 60, 52, 54, 127, 44, 52, 22, 127, 44, 109, 55, 104, 51}, mask = {88, 26}), required = true)
    public static ReflectiveInvoker<NetworkInfo> backupNetworkInfo;

    /**
     * The proxy's result is cast to NetworkInfo without a check, so a result of another type
     * throws ClassCastException here; obj, even null, is passed to the invoker as given.
     */
    public static NetworkInfo resolveNetworkInfo(Object obj) throws Throwable {PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(obj,(Object) null,NetworkStateHolders.class,39195); return patchProxyResult.isSupported?(NetworkInfo)patchProxyResult.result:primaryNetworkInfo.invokeOrThrow(obj);
    }

    static {
        // Decode the name handed to MemberNameDescriptor.
        byte[] source = ""
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] mask = "".getBytes(StandardCharsets.ISO_8859_1);
        byte[] decoded = ByteDecoder.decoder.transform(source, mask);
        // Needs at least 31 decoded bytes; with fewer, the exception surfaces as
        // ExceptionInInitializerError on first use of the class.
        for (int i = 0; i < 31; i++) {
            decoded[i] ^= 0x3c;
        }
        Class<NetworkStateHolders> type = NetworkStateHolders.class;
        Charset charset = StandardCharsets.UTF_8;
        MemberNameDescriptor.loadClassByName(type, new String(decoded, charset));
    }
}
