/*
 * Holds two reflectively bound accessors that each read a CharSequence from an arbitrary object.
 * The static initializer builds a class name from a decoded byte array and passes it, with this
 * class, to ReflectiveInjector.loadClassByName before either resolver can run. Each resolver first
 * lets PatchProxy supply the value, then invokes its own field on the container.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.StandardCharsets;

public class LazyCharSequences {
  /**
   * Both fields take no parameters and are marked optional; each target name is stored as data
   * bytes with a two-byte key.
   */
  @ReflectField(
      name = @EncodedName(
          data = {-55, -97, -38, -75, -34, -97, -36, -101, -38, -107, -36, -69, -62,
              -118, -58, -101, -30, -107, -64, -99},
          key = {-82, -6}),
      params = {},
      optional = true)
  public static ReflectiveInvoker<CharSequence> firstKey;
  @ReflectField(
      name = @EncodedName(
          data = {-75, -109, -90, -71, -94, -109, -96, -105, -90, -103, -96,
              -73, -66, -122, -70, -105, -127, -98, -67, -124, -90},
          key = {-46, -10}),
      params = {},
      optional = true)
  public static ReflectiveInvoker<CharSequence> secondKey;

  static {
    // The first 30 decoded bytes, XORed with 0x4e, form the class name; a shorter array fails here
    // and class initialization ends in ExceptionInInitializerError.
    byte[] bs = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
    for (int i = 0; i < 30; i++) {
      bs[i] ^= 0x4e;
    }
    ReflectiveInjector.loadClassByName(LazyCharSequences.class, new String(bs, StandardCharsets.UTF_8));
  }

  public static CharSequence resolveFirst(Object container)
      throws Throwable {
    PatchProxyResult proxy = PatchProxy.proxy1Para(container, null, LazyCharSequences.class, 37514);
    if (proxy.isSupported) return ((CharSequence) proxy.result);
    {
      return firstKey.invoke(container);
    }
  }

  public static CharSequence resolveSecond(Object container)
      throws Throwable {
    PatchProxyResult proxy2 = PatchProxy.proxy1Para(container, null, LazyCharSequences.class, 37517);
    if (proxy2.isSupported) return ((CharSequence) proxy2.result);
    {
      return secondKey.invoke(container);
    }
  }
}
