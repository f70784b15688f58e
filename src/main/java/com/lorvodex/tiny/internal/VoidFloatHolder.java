/*
 * Declares a Void invoker, whose annotation carries one extra cipher and key pair, and a Float
 * invoker. During class initialization the static block prepares text for
 * ReflectiveInjector.injectStaticFields. The decoded array needs at least 20 bytes, and because
 * each index from 0 to 19 changes once, the steps could be reordered freely.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class VoidFloatHolder {
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {121, -83, 106, -102,
      123, -87, 114, -123, 123, -68, 108, -95, 125, -69}, key = {30,
      -56}), extras = {
      @ObfuscatedValue(cipher = {7, 90, 2, 70, 9, 93, 2, 26, 19, 64, 15, 88, 72,
          112, 15, 71, 22, 88, 7, 77, 43, 81, 18, 70, 15, 87, 21}, key = {102, 52})
  }, enabled = true) public static ReflectiveInvoker<Void> voidHolder;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {55, -14, 36, -59, 53,
      -15, 34, -14, 35, -1, 2, -10, 36, -14}, key = {80, -105}), extras = {}, enabled = true)
  public static ReflectiveInvoker<Float> floatHolder;

  // Decodes the embedded bytes and hands the resulting text to the injector for this class.
  static {
    Class<VoidFloatHolder> owner = VoidFloatHolder.class;
    byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bs = ByteCodec.instance.decode(bytes, bytes1);
    bs[11] += 87;
    int i = bs[0] & 0xff;
    // Rotates left by five bits: 0x09 becomes 0x21.
    bs[0] = (byte) (i >>> 3 | i << 5);
    int i1 = bs[5] & 0xff;
    bs[5] = (byte) (i1 >>> 4 | i1 << 4);
    bs[6] -= 45;
    int i2 = bs[8] & 0xff;
    bs[8] = (byte) (i2 >>> 4 | i2 << 4);
    bs[10] ^= 0x50;
    int i3 = bs[2] & 0xff;
    // Rotates left by one bit, carrying bit 7 into bit 0.
    bs[2] = (byte) (i3 >>> 7 | i3 << 1);
    bs[17] ^= 0x3e;
    bs[16] ^= 0x2d;
    bs[15] ^= 0x57;
    bs[12] ^= 0x3e;
    bs[3] ^= 0x2d;
    bs[1] ^= 0x50;
    bs[14] ^= 0x57;
    int i4 = bs[7] & 0xff;
    bs[7] = (byte) (i4 >>> 7 | i4 << 1);
    bs[19] += 62;
    int i5 = bs[18] & 0xff;
    bs[18] = (byte) (i5 >>> 4 | i5 << 4);
    bs[13] -= 45;
    // Subtraction wraps modulo 256: 0x20 minus 80 gives 0xD0.
    bs[4] -= 80;
    bs[9] += 87;
    Charset charset = StandardCharsets.UTF_8;
    // Malformed UTF-8 sequences in the bytes become replacement characters before injection.
    ReflectiveInjector.injectStaticFields(owner, new String(bs, charset));
  }
}
