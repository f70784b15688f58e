/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvodex.uploader.lancet;

public class COSUploaderFix {
}
