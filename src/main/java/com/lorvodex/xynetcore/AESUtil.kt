/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using a hex key
 * fetched from XhsLogic on every call.
 */
package com.lorvodex.xynetcore

import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.DecoderException
import org.apache.commons.codec.binary.Hex

object AESUtil {
    @Throws(GeneralSecurityException::class, DecoderException::class)
    fun encrypt(input: ByteArray?): ByteArray {
        // The hex must have an even length and decode to 16, 24 or 32 bytes, or a DecoderException
        // or InvalidKeyException is thrown.
        val key = Hex.decodeHex(XhsLogic.getSecretKey().toCharArray())
        val c = Cipher.getInstance("AES/ECB/PKCS5Padding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return c.doFinal(input)
    }

    @Throws(GeneralSecurityException::class, DecoderException::class)
    fun decrypt(input: ByteArray?): ByteArray {
        val key = Hex.decodeHex(XhsLogic.getSecretKey().toCharArray())
        val c = Cipher.getInstance("AES/ECB/PKCS5Padding")
        c.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
        return c.doFinal(input)
    }
}
