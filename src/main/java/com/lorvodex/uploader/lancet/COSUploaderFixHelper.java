/*
 * Holds a single shared zero-length byte array constant for reuse.
 */
package com.lorvodex.uploader.lancet;

public class COSUploaderFixHelper {

  public static final byte[] EMPTY_BYTES = new byte[0];
}
