/*
 * Declares five reflective invokers typed to String and OkHttp's Request.Builder, HttpUrl,
 * RequestBody and Headers, and has no methods of its own. Its static block changes bytes 0 through
 * 14 of the ByteCodec output once each, then passes the text with this class to
 * ReflectiveInjector.injectStaticFields.
 */
package com.lorvodex.tiny.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Holds reflective handles for OkHttp request types. */
public class OkHttpProxies {
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {103, 95, 126, 82, 101,
      94}, key = {10, 58}), extras = {}, enabled = true)
  public static ReflectiveInvoker<String> stringProvider;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {-27, -105, -4, -80, -2,
      -101, -25, -106, -18, -128}, key = {-117, -14}), extras = {}, enabled = true)
  public static ReflectiveInvoker<Request.Builder> requestBuilderProvider;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {-118, 108,
      -109}, key = {-1, 30}), extras = {}, enabled = true) public static ReflectiveInvoker<HttpUrl>
          httpUrlProvider;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {127, -91, 121,
      -77}, key = {29, -54}), extras = {}, enabled = true) public static ReflectiveInvoker<RequestBody>
          requestBodyProvider;
  @ObfuscatedField(encoded = @ObfuscatedValue(cipher = {-88, 123, -95, 122, -91,
      108, -77}, key = {-64, 30}), extras = {}, enabled = true)
  public static ReflectiveInvoker<Headers> headersProvider;

  // Decodes the embedded bytes and hands the resulting text to the injector for this class.
  static {
    Class<OkHttpProxies> owner = OkHttpProxies.class;
    byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
    byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
    // At least 15 bytes are needed; a shorter array fails class initialization.
    byte[] bs = ByteCodec.instance.decode(bytes, bytes1);
    // After narrowing, this is equivalent to XOR with 0x8D.
    bs[13] ^= 0xffffff8d;
    bs[5] ^= 0xffffffda;
    int i = bs[14] & 0xff;
    // Rotates right by one bit: 0x03 becomes 0x81.
    bs[14] = (byte) (i >>> 1 | i << 7);
    bs[10] ^= 0x59;
    bs[0] ^= 7;
    bs[12] += 89;
    // Addition wraps modulo 256: 0xF0 plus 115 gives 0x63.
    bs[2] += 115;
    bs[8] += 7;
    bs[9] ^= 7;
    int i1 = bs[1] & 0xff;
    bs[1] = (byte) (i1 >>> 6 | i1 << 2);
    bs[7] += 38;
    bs[4] ^= 0xffffffda;
    int i2 = bs[3] & 0xff;
    bs[3] = (byte) (i2 >>> 4 | i2 << 4);
    bs[6] += 115;
    int i3 = bs[11] & 0xff;
    bs[11] = (byte) (i3 >>> 4 | i3 << 4);
    Charset charset = StandardCharsets.UTF_8;
    ReflectiveInjector.injectStaticFields(owner, new String(bs, charset));
  }
}
