/*
 * Holds reflective invokers for collection, integer, object, boolean and set values, plus five
 * static methods that each call one of them. Each method first offers its arguments to PatchProxy
 * under a fixed id and returns the patched result when it is supported; otherwise it passes the
 * same arguments to its invoker. invokePrimary, invokeTernary and resolveSet route failures
 * through sneakyThrow, while invokeDelegate and resolveBoolean declare Throwable and let failures
 * propagate directly. This class's code assigns none of the fields; the static block derives text
 * from ByteCodec output and hands it to ReflectiveInjector.injectStaticFields.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Set;

/**
 * Hosts shared helpers for object values.
 */
public class ObjectProxies {
  /**
   * Stores shared collection reflection handles.
   */
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {-64, -36, -38, -56, -45,
      -50}, key = {-74, -67}), extras = {}, enabled = true) public static ReflectiveInvoker<Collection>
          collectionProvider;
  /**
   * Provides a shared integer reflective invoker.
   */
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {56, 96, 49, 108},
      key = {75, 9}), extras = {}, enabled = true) public static ReflectiveInvoker<Integer> integerProvider;

  /**
   * Besides its main cipher and key pair, this annotation's extras array holds one more pair;
   * multiValueProvider carries two.
   */
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {89, -104, 74},
      key = {62, -3}), extras = {
      @ObfuscatedValue(cipher = {66, -79, 94, -79, 6, -68, 73, -66, 79, -2, 103,
          -78, 66, -75, 75, -92}, key = {40, -48})
  }, enabled = true) public static ReflectiveInvoker<Object> valueProvider;

  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {13, 125, 18, 119, 9,
      125}, key = {127, 24}), extras = {
      @ObfuscatedValue(cipher = {-30, -82, -2, -82, -90, -93, -23, -95, -17, -31,
          -57, -83, -30, -86, -21, -69}, key = {-120, -49})
  }, enabled = true) public static ReflectiveInvoker<Object> altValueProvider;

  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {-39, 98, -35},
      key = {-87, 23}), extras = {
      @ObfuscatedValue(cipher = {-112, -52, -116, -52, -44, -63, -101, -61, -99,
          -125, -75, -49, -112, -56, -103, -39}, key = {-6, -83}),
      @ObfuscatedValue(cipher = {7, -60, 27, -60, 67, -55, 12, -53, 10, -117,
          34, -57, 7, -64, 14, -47}, key = {109, -91})
  }, enabled = true) public static ReflectiveInvoker<Object> multiValueProvider;

  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {102, -9, 74, -23, 127,
      -16, 118}, key = {15, -124}), extras = {}, enabled = true) public static ReflectiveInvoker<Boolean>
          booleanProvider;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {53, -125, 56, -104, 55,
      -123, 56, -97, 29, -119, 47}, key = {86, -20}),
          extras = {
          @ObfuscatedValue(cipher = {104, -84, 116, -84, 44, -95, 99, -93, 101,
              -29, 77, -81, 104, -88, 97, -71}, key = {2, -51})
  }, enabled = true) public static ReflectiveInvoker<Boolean> flagProvider;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {-30, 100, -13, 120, -2,
      89, -30, 126}, key = {-121, 10}), extras = {}, enabled = true) public static ReflectiveInvoker<Set>
          setProvider;

  // Decodes the embedded bytes and hands the resulting text to the injector for this class.
  static {
    Class<ObjectProxies> owner = ObjectProxies.class;
    byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
    // The array needs at least 13 bytes; indexes 0 through 12 each change once, so step order does
    // not matter.
    byte[] bs = ByteCodec.instance.decode(bytes, bytes1);
    int i = bs[4] & 0xff;
    // Rotates left by two bits: 0x41 becomes 0x05.
    bs[4] = (byte) (i >>> 6 | i << 2);
    int i1 = bs[12] & 0xff;
    bs[12] = (byte) (i1 >>> 1 | i1 << 7);
    bs[1] ^= 0xf;
    bs[2] ^= 0x76;
    int i2 = bs[10] & 0xff;
    bs[10] = (byte) (i2 >>> 7 | i2 << 1);
    bs[3] -= 61;
    bs[8] ^= 0x3d;
    // Narrowing keeps only the low byte, so this XORs with 0x90.
    bs[7] ^= 0xffffff90;
    bs[6] -= 15;
    int i3 = bs[0] & 0xff;
    bs[0] = (byte) (i3 >>> 2 | i3 << 6);
    bs[5] -= 112;
    bs[9] ^= 0xf;
    // Adds 118 with wraparound: 0xA0 plus 118 gives 0x16.
    bs[11] += 118;
    Charset charset = StandardCharsets.UTF_8;
    ReflectiveInjector.injectStaticFields(owner, new String(bs, charset));
  }

  public static Object invokePrimary(Object env, Object arg1) {
    try {
      // Both arguments go to PatchProxy under id 35571; a supported result is returned as is,
      // including null.
      PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(env, arg1, null, ObjectProxies.class, 35571);
      if (patchProxyResult.isSupported) {
        return patchProxyResult.result;
      }
      return valueProvider.invokeOrThrow(env, arg1);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  public static Object invokeTernary(Object env, Object arg1, Object arg2) {
    try {
      // proxy3Para carries all three arguments under id 35574.
      PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(env, arg1, arg2, null, ObjectProxies.class, 35574);
      if (patchProxyResult.isSupported) {
        return patchProxyResult.result;
      }
      return multiValueProvider.invokeOrThrow(env, arg1, arg2);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  /**
   * Resolves a set through {@link #setProvider}.
   *
   * @param env object passed to the provider
   * @return resolved set instance
   */
  public static Set resolveSet(Object env) {
    try {
      // The patched result is cast to Set, so a value of any other type raises ClassCastException,
      // which the catch rethrows.
      PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(env, null, ObjectProxies.class, 35577);
      if (patchProxyResult.isSupported) {
        return (Set) patchProxyResult.result;
      }
      return setProvider.invokeOrThrow(env);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  public static Object invokeDelegate(Object env, Object arg) throws Throwable {
    // Unlike the methods above, failures here propagate through the declared throws clause without
    // sneakyThrow.
    PatchProxyResult patchProxyResult = PatchProxy.proxy2Para(env, arg, null, ObjectProxies.class, 35573);
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result;
    }
    return altValueProvider.invokeOrThrow(env, arg);
  }

  public static boolean resolveBoolean(Object env)
      throws Throwable {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(env, null, ObjectProxies.class, 35575);
    if (patchProxyResult.isSupported) {
      // Casting to boolean unboxes the patched result, so it must be a non-null Boolean or this
      // line throws.
      return (boolean) patchProxyResult.result;
    }
    return booleanProvider.invokeOrThrow(env);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
    // It is declared to return RuntimeException only so callers can write throw sneakyThrow(...);
    // it never returns normally.
    throw (T) throwable;
  }
}
