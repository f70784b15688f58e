/*
 * Declares a Charset method holder and a ByteBuffer invoker, each annotated with a main cipher and
 * key pair and one extra pair. During class initialization the static block XORs the decoded bytes
 * and passes the resulting text to the injector.
 */
package com.lorvodex.tiny.internal;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetHolder {
  @ObfuscatedField(
          encoded = @ObfuscatedValue(cipher = {-67, -39, -87, -8, -70, -37, -66}, key = {-37, -74}),
          extras = {
                  @ObfuscatedValue(cipher = {14, -83, 18, -83, 74, -96, 5, -94, 3, -30, 55,
                          -72, 22, -91, 10, -85}, key = {100, -52})
          }, enabled = true) public static MethodHolder<Charset>
          charsetHolder;
  @ObfuscatedField(
          encoded = @ObfuscatedValue(cipher = {57, 104, 63, 105, 56, 99}, key = {92, 6}),
          extras = {
                  @ObfuscatedValue(cipher = {-49, 20, -45, 20, -117, 27, -52, 26, -117, 54,
                          -51, 20, -41, 55, -48, 19, -61, 16, -41}, key = {-91, 117})
          }, enabled = true) public static ReflectiveInvoker<ByteBuffer> byteBufferHolder;

  // Decodes the embedded bytes and hands the resulting text to the injector for this class.
  static {
    byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
    // Only the first 24 bytes are changed; a shorter array makes the loop throw during class
    // initialization.
    byte[] bs = ByteCodec.instance.decode(bytes, bytes1);
    for (int i = 0; i < 24; i++) {
      // Each byte is XORed with 0x2d, so running the loop twice restores the input; for example,
      // 0x41 becomes 0x6c.
      bs[i] ^= 0x2d;
    }
    Class<CharsetHolder> owner = CharsetHolder.class;
    Charset charset = StandardCharsets.UTF_8;
    ReflectiveInjector.injectStaticFields(owner, new String(bs, charset));
  }
}
