/*
 * Exposes one reflectively bound accessor, key, that turns an object into a String;
 * ActivityTracker uses it to add a ComponentName to its page set.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.StandardCharsets;

public class LookupKeys {
  @ReflectField(
      name = @EncodedName(
          data = {72, 39, 91, 18, 78, 33, 68, 35, 72, 39, 97, 35, 66,
              39},
          key = {47, 66}),
      params = {},
      optional = true)
  public static ReflectiveInvoker<String> key;

  static {
    // A decoded array shorter than 29 bytes fails class initialization.
    byte[] bs = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
    for (int i = 0; i < 29; i++) {
      bs[i] ^= 0x35;
    }
    ReflectiveInjector.loadClassByName(LookupKeys.class, new String(bs, StandardCharsets.UTF_8));
  }
}
