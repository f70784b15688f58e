/*
 * Small helpers for the bitmap code: uppercase hex encoding, an MD5 hex digest built on that
 * encoding, a reflective method lookup up the superclass chain, and base-name extraction from a
 * file path.
 */
package com.meltezo.bitmap_utils.utils

import com.lorvodex.utils.annotation.TryCatchReviewed

import java.io.File
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.jvm.JvmStatic

object CommonUtils {
    @JvmStatic
    fun bytesToHex(byteArray: ByteArray): String {
        if (byteArray.isEmpty()) {
            return ""
        }
        val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        val chars = CharArray(byteArray.size * 2)
        var i = 0
        for (b in byteArray) {
            // Masking with 0xf after the shift drops the sign extension of negative bytes, so byte
            // 0xAB (-85) gives 'A' here and 'B' on the next line; each byte becomes two uppercase
            // digits.
            chars[i++] = HEX_DIGITS[b.toInt() shr 4 and 0xf]
            chars[i++] = HEX_DIGITS[b.toInt() and 0xf]
        }
        return String(chars)
    }

    @TryCatchReviewed
    @JvmStatic
    fun findMethod(obj: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        // Starts at the runtime class and walks up through superclasses, stopping before Object.
        // getDeclaredMethod also finds private members. Any lookup exception moves the search to
        // the parent, and the result is null when no class in the chain declares a match.
        var cls: Class<*>? = obj::class.java
        while (cls != null && cls != Any::class.java) {
            try {
                return cls.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: Exception) {
                // ignore
            }
            cls = cls.superclass
        }
        return null
    }

    /**
     * The file name of path without its folders and extension: "/a/photo.jpg" gives "photo".
     */
    @JvmStatic
    fun fileBaseName(path: String): String = File(path).nameWithoutExtension

    @JvmStatic
    fun md5(content: String): String {
        try {
            // MD5 yields a 16-byte digest, so the result is 32 uppercase hex characters; both
            // checked exceptions are rethrown unchecked.
            val hashBytes = MessageDigest.getInstance("MD5").digest(content.toByteArray(charset("UTF-8")))
            return bytesToHex(hashBytes)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("NoSuchAlgorithmException", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("UnsupportedEncodingException", e)
        }
    }
}
