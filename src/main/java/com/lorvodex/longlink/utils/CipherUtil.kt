/*
 * Provides AES-CBC encryption with a caller-supplied key and IV, and an ECDH exchange on secp256r1
 * whose public keys travel as hex of the 33-byte compressed point. generatePublicKeyHex must run
 * first: it stores the key pair whose private half computeSharedSecret later combines with the
 * peer's key, which decompressPublicKey rebuilds by solving the curve equation for Y. If key
 * generation fell back to AndroidOpenSSL, useCustomProvider records that so decompression uses the
 * same provider. Each method returns PatchProxy's result when it reports support.
 */
package com.lorvodex.longlink.utils

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECFieldFp
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyAgreement
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CipherUtil {
    private val tag = CipherUtil::class.java.simpleName

    /**
     * Written only by the fallback branch of generateEcdhKeyPair and never reset. It is volatile
     * so that a thread running decompressPublicKey sees the write.
     */
    @Volatile
    private var useCustomProvider: Boolean = false

    /**
     * Replaced on each generatePublicKeyHex call. Calling computeSharedSecret before any
     * successful call reads it uninitialized, and its catch then returns an empty array.
     */
    private lateinit var ecdhKeyPair: KeyPair


    /**
     * 使用提供的密钥和IV对密文进行AES解密
     * @param ciphertext 加密数据
     * @param key AES密钥
     * @param iv 初始化向量
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decryptAes(ciphertext: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val proxy = PatchProxy.proxy3Para(ciphertext, key, iv, this, CipherUtil::class.java, 44571)
        if (proxy.isSupported) return proxy.result as ByteArray
        // The key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. A wrong key
        // usually surfaces as BadPaddingException from doFinal.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val mKey = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, mKey, ivSpec)
        return cipher.doFinal(ciphertext)
    }

    /**
     * 使用提供的密钥和IV对明文进行AES加密
     * @param plainText 待加密的明文数据
     * @param key AES密钥
     * @param iv 初始化向量
     */

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptAes(plainText: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val proxy = PatchProxy.proxy3Para(plainText, key, iv, this, CipherUtil::class.java, 44567)
        if (proxy.isSupported) return proxy.result as ByteArray
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val mKey = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, mKey, ivSpec)
        // Output is padded up to the next multiple of 16 bytes, adding a whole block when the
        // input is already aligned: 20 bytes give 32, and 16 bytes also give 32.
        return cipher.doFinal(plainText)
    }

    /**
     * 生成ECDH密钥
     */
    @TryCatchReviewed
    @Throws(
        InvalidAlgorithmParameterException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class
    )
    fun generateEcdhKeyPair(): KeyPair {
        val proxy = PatchProxy.proxy0Para(this, CipherUtil::class.java, 44576)
        if (proxy.isSupported) return proxy.result as KeyPair
        val ecSpec = ECGenParameterSpec("secp256r1")
        // The default provider is tried first. Any exception switches to AndroidOpenSSL, and an
        // exception from that provider propagates to the caller.
        return try {
            val keyPairGen = KeyPairGenerator.getInstance("EC")
            keyPairGen.initialize(ecSpec)
            keyPairGen.generateKeyPair()
        } catch (e: Exception) {
            LogUtil.log(tag, "android provider error", e)
            LogUtil.log(tag, "generate key pair use android custom provider")
            val keyPairGen = KeyPairGenerator.getInstance("EC", "AndroidOpenSSL")
            keyPairGen.initialize(ecSpec)
            // Set only after initialize succeeds, so decompressPublicKey then takes its factory
            // and curve parameters from the same provider.
            useCustomProvider = true
            keyPairGen.generateKeyPair()
        }
    }

    /**
     * 字节数组转16进制字串
     */
    private fun toHex(bytes: ByteArray): String {
        val proxy = PatchProxy.proxy1Para(bytes, this, CipherUtil::class.java, 44582)
        if (proxy.isSupported) return proxy.result as String
        val sb = StringBuilder()
        for (b in bytes) {
            // A negative Byte is formatted as its unsigned value, giving two uppercase digits per
            // byte: -1 gives FF and 10 gives 0A.
            sb.append(String.format("%02X", b))
        }
        return sb.toString()
    }

    /**
     * 压缩EC公钥：前缀02/03（Y的奇偶）+ 32字节X坐标
     */
    private fun compressPublicKey(publicKey: PublicKey): ByteArray {
        val proxy = PatchProxy.proxy1Para(publicKey, this, CipherUtil::class.java, 44577)
        if (proxy.isSupported) return proxy.result as ByteArray
        val ecPublicKey = publicKey as ECPublicKey
        val w = ecPublicKey.w
        val x = w.affineX
        val y = w.affineY
        // toByteArray is minimal two's complement. An X with its top bit set gains a leading zero
        // byte (33 bytes, trimmed to the last 32), and a small X is left-padded with zeros.
        var xBytes = x.toByteArray()
        if (xBytes.size > 32) {
            xBytes = Arrays.copyOfRange(xBytes, xBytes.size - 32, xBytes.size)
        } else if (xBytes.size < 32) {
            val padded = ByteArray(32)
            System.arraycopy(xBytes, 0, padded, 32 - xBytes.size, xBytes.size)
            xBytes = padded
        }

        val compressed = ByteArray(1 + xBytes.size)
        // Each X has two Y values, y and p − y, of opposite parity, so storing parity is enough.
        // The result is 33 bytes, or 66 hex digits.
        compressed[0] = if (y.testBit(0)) 0x03.toByte() else 0x02.toByte()
        System.arraycopy(xBytes, 0, compressed, 1, xBytes.size)
        return compressed
    }

    /**
     * 模p平方根（p ≡ 3 mod 4）
     */
    private fun sqrtModP(x: BigInteger, p: BigInteger): BigInteger {
        val proxy = PatchProxy.proxy2Para(x, p, this, CipherUtil::class.java, 44581)
        if (proxy.isSupported) return proxy.result as BigInteger
        // When p ≡ 3 mod 4, as the secp256r1 prime is, x^((p+1)/4) is a root of any quadratic
        // residue x. For example, with p = 7 and x = 2, the exponent is 2, 2^2 mod 7 = 4, and 4^2
        // = 16 ≡ 2.
        val exp = p.add(BigInteger.ONE).shiftRight(2)
        return x.modPow(exp, p)
    }

    /**
     * 由压缩格式还原EC公钥
     */
    private fun decompressPublicKey(compressedKey: ByteArray): PublicKey {
        val proxy = PatchProxy.proxy1Para(compressedKey, this, CipherUtil::class.java, 44579)
        if (proxy.isSupported) return proxy.result as PublicKey
        val factory: KeyFactory
        if (useCustomProvider) {
            LogUtil.log(tag, "decompress generate key factory use custom provider")
            factory = KeyFactory.getInstance("EC", "AndroidOpenSSL")
        } else {
            factory = KeyFactory.getInstance("EC")
        }

        val generator: KeyPairGenerator
        if (useCustomProvider) {
            LogUtil.log(tag, "decompress generate key pair use custom provider")
            generator = KeyPairGenerator.getInstance("EC", "AndroidOpenSSL")
        } else {
            generator = KeyPairGenerator.getInstance("EC")
        }
        // A throwaway key pair is generated only to obtain the curve parameters (field prime p,
        // coefficients a and b) from the chosen provider.
        generator.initialize(ECGenParameterSpec("secp256r1"))
        val publicKeyGen = generator.genKeyPair().public as ECPublicKey

        val params = publicKeyGen.params
        // Byte 0 is the parity prefix and the rest is X read as unsigned. Any prefix other than 03
        // is treated as even.
        val xBytes = compressedKey.copyOfRange(1, compressedKey.size)
        val x = BigInteger(1, xBytes)
        val prefix = compressedKey[0].toInt()
        val isOdd = prefix == 0x03

        val ecField = params.curve.field as ECFieldFp
        val p = ecField.p
        val aVal = params.curve.a
        val bVal = params.curve.b
        // Right-hand side of y^2 = x^3 + a·x + b, reduced mod p.
        var ySquared = x.pow(3).add(aVal.multiply(x)).add(bVal).mod(p)

        var y = sqrtModP(ySquared, p)
        // p is odd, so p − y has the opposite parity. This keeps the root whose parity matches the
        // prefix: with p = 7, root 4 under prefix 03 becomes 3.
        if ((isOdd && !y.testBit(0)) || (!isOdd && y.testBit(0))) {
            y = p.subtract(y)
        }

        val ecPoint = ECPoint(x, y)
        val keySpec = ECPublicKeySpec(ecPoint, params)
        return factory.generatePublic(keySpec)
    }

    private fun toPublicKey(compressedKey: ByteArray): PublicKey {
        val proxy = PatchProxy.proxy1Para(compressedKey, this, CipherUtil::class.java, 44578)
        if (proxy.isSupported) return proxy.result as PublicKey
        return decompressPublicKey(compressedKey)
    }

    @TryCatchReviewed
    fun generatePublicKeyHex(): String {
        val proxy = PatchProxy.proxy0Para(this, CipherUtil::class.java, 44572)
        if (proxy.isSupported) return proxy.result as String
        return try {
            // The returned hex belongs to the pair stored here. Any failure returns an empty
            // string.
            ecdhKeyPair = generateEcdhKeyPair()
            toHex(compressPublicKey(ecdhKeyPair.public))
        } catch (e: Exception) {
            LogUtil.log(tag, "generate pubkey error", e)
            ""
        }
    }

    @TryCatchReviewed
    fun computeSharedSecret(peerKey: String): ByteArray {
        val proxy = PatchProxy.proxy1Para(peerKey, this, CipherUtil::class.java, 44574)
        if (proxy.isSupported) return proxy.result as ByteArray
        return try {
            val peerPublicKey = toPublicKey(hexToBytes(peerKey))

            // Combines this side's stored private key with the peer's rebuilt public key. On this
            // curve generateSecret yields 32 bytes.
            val keyAgreement = KeyAgreement.getInstance("ECDH")
            keyAgreement.init(ecdhKeyPair.private)
            keyAgreement.doPhase(peerPublicKey, true)
            keyAgreement.generateSecret()
        } catch (e: Exception) {
            LogUtil.log(tag, "getSharedKeyECDH failed", e)
            ByteArray(0)
        }
    }

    private fun hexToBytes(hexStr: String): ByteArray {
        val proxy = PatchProxy.proxy1Para(hexStr, this, CipherUtil::class.java, 44583)
        if (proxy.isSupported) return proxy.result as ByteArray
        val len = hexStr.length
        // Two hex digits per byte: "FF" parses to 255 and toByte makes it -1. An odd length makes
        // the last substring throw.
        val bytes = ByteArray(len / 2)
        for (i in 0 until len step 2) {
            val byteStr = hexStr.substring(i, i + 2)
            bytes[i / 2] = byteStr.toInt(16).toByte()
        }
        return bytes
    }
}
