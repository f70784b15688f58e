/*
 * Declares one FieldAccessor for a String and passes ReflectiveInjector.injectStaticFields text
 * made from ByteCodec output, in which bytes 0 through 19 are each changed exactly once.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringHolder {
  /**
   * No code in this class assigns this field directly.
   */
  public static FieldAccessor<String> stringHolder;

  // Decodes the embedded bytes and hands the resulting text to the injector for this class.
  static {
    Class<StringHolder> owner = StringHolder.class;
    byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bs = ByteCodec.instance.decode(bytes, bytes1);
    int i = bs[8] & 0xff;
    // Rotates left by five bits; for example, 0x08 becomes 0x01.
    bs[8] = (byte) (i >>> 3 | i << 5);
    bs[1] ^= 0xffffffcb;
    bs[17] -= 52;
    bs[6] += 107;
    int i1 = bs[18] & 0xff;
    // Rotates left by three bits: 0x20 becomes 0x01.
    bs[18] = (byte) (i1 >>> 5 | i1 << 3);
    int i2 = bs[19] & 0xff;
    bs[19] = (byte) (i2 >>> 6 | i2 << 2);
    bs[14] -= 52;
    int i3 = bs[2] & 0xff;
    bs[2] = (byte) (i3 >>> 4 | i3 << 4);
    bs[10] ^= 0xffffffcb;
    bs[7] += 107;
    int i4 = bs[13] & 0xff;
    bs[13] = (byte) (i4 >>> 6 | i4 << 2);
    bs[0] += 54;
    bs[9] ^= 0xffffffcc;
    bs[16] ^= 0xffffffca;
    bs[3] ^= 0xffffff95;
    bs[5] ^= 0xffffffcc;
    bs[12] -= 53;
    int i5 = bs[15] & 0xff;
    bs[15] = (byte) (i5 >>> 4 | i5 << 4);
    bs[11] ^= 0xffffffca;
    bs[4] ^= 0xffffff95;
    Charset charset = StandardCharsets.UTF_8;
    ReflectiveInjector.injectStaticFields(owner, new String(bs, charset));
  }
}
