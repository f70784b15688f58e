/*
 * Declares two Integer reflective invokers. During class initialization, the static block changes
 * bytes 0 through 14 of the ByteCodec output once each with rotations, XORs, additions and
 * subtractions, then hands the text to ReflectiveInjector.injectStaticFields.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stores shared integer reflection accessors.
 */
public class IntegerHolder {
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {22, 8, 5, 8, 22, 0, 1,
      16}, key = {117, 105}), extras = {}, enabled = true) public static ReflectiveInvoker<Integer>
          firstIntegerHolder;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {-26, 71, -25, 71,
      -2}, key = {-118, 46}), extras = {}, enabled = true) public static ReflectiveInvoker<Integer>
          secondIntegerHolder;

  // Decodes the embedded bytes and hands the resulting text to the injector for this class.
  static {
    Class<IntegerHolder> owner = IntegerHolder.class;
    byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
    // The array must hold at least 15 bytes; because no index repeats, the steps could run in any
    // order.
    byte[] bs = ByteCodec.instance.decode(bytes, bytes1);
    int i = bs[5] & 0xff;
    // Rotates left by two bits: for 0xC1, i >>> 6 is 0x03, i << 2 narrows to 0x04, and together
    // they give 0x07.
    bs[5] = (byte) (i >>> 6 | i << 2);
    bs[10] -= 77;
    int i1 = bs[1] & 0xff;
    bs[1] = (byte) (i1 >>> 1 | i1 << 7);
    bs[8] ^= 0xc;
    bs[14] ^= 0x4d;
    bs[4] -= 77;
    bs[9] ^= 0xffffffa8;
    int i2 = bs[0] & 0xff;
    // Swaps the two nibbles, so 0x3A becomes 0xA3.
    bs[0] = (byte) (i2 >>> 4 | i2 << 4);
    int i3 = bs[12] & 0xff;
    bs[12] = (byte) (i3 >>> 2 | i3 << 6);
    bs[13] -= 41;
    bs[2] ^= 0xffffffa8;
    bs[7] ^= 0xc;
    bs[11] ^= 0xffffffd7;
    bs[3] -= 12;
    bs[6] -= 88;
    Charset charset = StandardCharsets.UTF_8;
    ReflectiveInjector.injectStaticFields(owner, new String(bs, charset));
  }
}
