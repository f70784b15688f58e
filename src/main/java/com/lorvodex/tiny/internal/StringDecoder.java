/*
 * Turns an encoded byte array and a result length into a String by calling a reflectively bound
 * two-parameter member, unless PatchProxy supplies the result first. The static initializer gets
 * bytes from ByteDecoder and applies one fixed add, subtract, XOR or bit rotation to each of
 * indices 0 through 18. It hands the UTF-8 result to ReflectBinder, which binds decodedString, so
 * decodeString works only after that initializer finishes.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class StringDecoder {

	@ReflectTarget(name = @EncodedBytes(data = {-95, -120, -89, -119, -96, -125, -112, -119, -105, -110, -74, -113, -86, -127}, key = {-60, -26}), params = {
			@EncodedBytes(data = {66, 10}, key = {25, 72}),
			@EncodedBytes(data = {-70, 33, -89}, key = {-45, 79}) }, accessible = true)
	public static TypedHolder<String> decodedString;

	public static String decodeString(byte[] encoded, int resultLength) throws Throwable {
		// The proxy receives the length boxed with new Integer, while the fallback boxes it with
		// Integer.valueOf; both carry the same value.
		PatchProxyResult proxy0 = PatchProxy.proxy2Para(encoded, new Integer(resultLength), null, StringDecoder.class, 33435);
		return (String) (proxy0.isSupported ? proxy0.result : decodedString.invokeChecked(encoded, Integer.valueOf(resultLength)));
	}

	// Decodes the target class name and binds the annotated members to it
	static {
		String str1 = "";
		String str2 = "";
		byte[] key1 = str1.getBytes(StandardCharsets.ISO_8859_1);
		byte[] key2 = str2.getBytes(StandardCharsets.ISO_8859_1);
		byte[] encoded = ByteDecoder.instance.decode(key1, key2);

		// Each index from 0 to 18 is changed exactly once, so the array needs at least 19 bytes,
		// and because no index is touched twice the order of these steps does not affect the
		// result.
		encoded[8]--;
		encoded[11] ^= 0xa1;
		encoded[17] += 0x1f;
		// Masking with 0xff stops sign extension, making this an 8-bit left rotation by 3; for
		// example 0x81 becomes 0x0C.
		encoded[18] = (byte) ((encoded[18] & 0xff) << 3 | (encoded[18] & 0xff) >>> 5);
		// A rotation by 4 swaps the two nibbles; for example 0x3A becomes 0xA3.
		encoded[12] = (byte) ((encoded[12] & 0xff) << 4 | (encoded[12] & 0xff) >>> 4);
		encoded[16] ^= 0x12;
		encoded[1] = (byte) ((encoded[1] & 0xff) << 5 | (encoded[1] & 0xff) >>> 3);
		encoded[7] ^= 0x1f;
		encoded[14] -= 0x5f;
		encoded[10] += 0x1f;
		encoded[15]--;
		encoded[13] ^= 0x01;
		encoded[5] = (byte) ((encoded[5] & 0xff) << 3 | (encoded[5] & 0xff) >>> 5);
		encoded[6] ^= 0xa1;
		encoded[9] = (byte) ((encoded[9] & 0xff) << 6 | (encoded[9] & 0xff) >>> 2);
		encoded[2] = (byte) ((encoded[2] & 0xff) << 4 | (encoded[2] & 0xff) >>> 4);
		encoded[0] -= 0x12;
		encoded[3] ^= 0x01;
		encoded[4] ^= 0x12;

		// Any bytes past index 18 go into the name unchanged.
		String clsName = new String(encoded, StandardCharsets.UTF_8);
		ReflectBinder.loadClassByName(StringDecoder.class, clsName);
	}
}
