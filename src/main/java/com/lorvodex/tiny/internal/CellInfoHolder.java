/*
 * Returns LTE signal strength and LTE cell identity for a given object by calling reflectively
 * bound members, unless a patch proxy answers the call first. The static initializer builds a
 * class name from bytes returned by ByteDecoder and XORs its first 29 bytes with a constant. It
 * then passes that name to ReflectBinder, which binds the annotated fields, so the accessors work
 * only after class initialization succeeds. Each accessor asks PatchProxy with its own numeric id
 * and returns the proxy's result whenever isSupported is set.
 */
package com.lorvodex.tiny.internal;

import android.telephony.CellIdentityLte;
import android.telephony.CellSignalStrengthLte;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class CellInfoHolder {
	@ReflectTarget(name = @EncodedBytes(data = {-57, 15, -44, 41, -59, 6, -52, 57, -55, 13, -50, 11, -52, 57, -44, 24, -59, 4, -57, 30, -56}, key = {-96, 106}), params = {}, accessible = true)
	public static CachedValue<CellSignalStrengthLte> signalStrengthRef;

	@ReflectTarget(name = @EncodedBytes(data = {72, -123, 91, -93, 74, -116, 67, -87, 75, -123, 65, -108, 70, -108, 86}, key = {47, -32}), params = {}, accessible = true)
	public static CachedValue<CellIdentityLte> cellIdentityRef;

	/**
	 * The receiver is typed as Object, so nothing checks its type before the reflective call, and
	 * any failure reaches the caller as a Throwable.
	 */
	public static CellSignalStrengthLte getSignalStrength(Object telephonyManager) throws Throwable {
		// Null is passed as the receiver because the method is static.
		PatchProxyResult proxy0 = PatchProxy.proxy1Para(telephonyManager, null, CellInfoHolder.class, 33463);
		return (CellSignalStrengthLte) (proxy0.isSupported ? proxy0.result : signalStrengthRef.invokeOrThrow(telephonyManager));
	}

	public static CellIdentityLte getCellIdentity(Object telephonyManager) throws Throwable {
		PatchProxyResult proxy0 = PatchProxy.proxy1Para(telephonyManager, null, CellInfoHolder.class, 33465);
		return (CellIdentityLte) (proxy0.isSupported ? proxy0.result : cellIdentityRef.invokeOrThrow(telephonyManager));
	}

	// Decodes the target class name and binds the annotated members to it
	static {
		byte[] key1 = "".getBytes(StandardCharsets.ISO_8859_1);
		byte[] key2 = "".getBytes(StandardCharsets.ISO_8859_1);
		byte[] encoded = ByteDecoder.instance.decode(key1, key2);
		// Only the first 29 bytes are transformed, so the decoded array must hold at least 29
		// bytes or this loop throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 29; i++) {
			encoded[i] ^= 0x5f;
		}
		String clsName = new String(encoded, StandardCharsets.UTF_8);
		// If binding throws here, class initialization fails and every later use of this class
		// fails too.
		ReflectBinder.loadClassByName(CellInfoHolder.class, clsName);
	}
}
