/*
 * Formats InetAddress values as text and builds ids made of ten-digit epoch seconds, a dash and
 * ten random hex characters. toIpString uses toHex for IPv6. generateId joins getTimestampString
 * with randomString, which takes four characters per int from intToHex using the one shared
 * Random.
 */
package com.lorvodex.skynet.utils

import com.lorvodex.robust.PatchProxy
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.util.Random

object Utils {
    private val HEX_DIGITS = arrayListOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")
    private var HEX_CHARS = arrayOf(
        '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )
    private val random = Random()
    private var prefix = ""

    fun toIpString(inetAddress: InetAddress?): String {
        val result = PatchProxy.proxy1Para(inetAddress, this, Utils::class.java, 40755)
        if (result.isSupported) return result.result as String
        // Returns an empty string for a null address, null bytes, or a byte count wrong for the
        // family: 4 for IPv4, 16 for IPv6.
        if (inetAddress == null) {
            return ""
        }
        val addressBytes = inetAddress.address ?: return ""
        if (inetAddress is Inet4Address && addressBytes.size != 4) {
            return ""
        }

        if (inetAddress is Inet6Address && addressBytes.size != 16) {
            return ""
        }

        val isIP6 = inetAddress is Inet6Address
        // Writes eight colon-separated groups of four zero-padded hex digits with no ::
        // shortening, so ::1 comes out as 0000:0000:0000:0000:0000:0000:0000:0001.
        if (isIP6) {
            val buffer = StringBuffer()
            var index = 0
            while (index < 16) {
                if (index > 0) {
                    buffer.append(":")
                }
                buffer.append(toHex(addressBytes[index]))
                buffer.append(toHex(addressBytes[index + 1]))
                index += 2
            }
            return buffer.toString()
        } else {
            // Masking with 0xff reads each signed byte as 0..255, so byte -64 prints as 192.
            return (addressBytes[0].toInt() and 0xff).toString() +
                "." +
                (addressBytes[1].toInt() and 0xff) +
                "." + (addressBytes[2].toInt() and 0xff) +
                "." + (addressBytes[3].toInt() and 0xff)
        }
    }

    private fun randomString(random: Random, len: Int): String {
        val result = PatchProxy.proxy2Para(random, len, this, Utils::class.java, 40762)
        if (result.isSupported) return result.result as String
        val buffer = StringBuffer()
        var length = len
        // Takes four characters per int and cuts the last chunk short: len 10 uses three ints, 4 +
        // 4 + 2, and len 0 or less gives an empty string.
        while (length > 0) {
            val value: String = intToHex(random.nextInt())
            if (length >= 4) {
                buffer.append(value)
                length -= 4
            } else {
                buffer.append(value.subSequence(0, length))
                length = 0
            }
        }
        return buffer.toString()
    }

    private fun toHex(b: Byte): String {
        val result = PatchProxy.proxy1Para(b, this, Utils::class.java, 40757)
        if (result.isSupported) return result.result as String
        // The byte is masked to 0..255, then the high and low nibbles each pick a digit, giving
        // two characters: -1 becomes ff, 10 becomes 0a.
        val n = b.toInt() and 0xff
        return HEX_DIGITS[n ushr 4 and 0xf] + HEX_DIGITS[n and 0xf]
    }

    fun generateId(): String {
        val result = PatchProxy.proxy0Para(this, Utils::class.java, 40764)
        if (result.isSupported) return result.result as String
        // Produces a ten-digit timestamp, a dash and ten hex characters: 21 characters while the
        // seconds fit in ten digits.
        return getTimestampString() + "-" + randomString(random, 10)
    }

    private fun currentTimeSeconds(): Long {
        val result = PatchProxy.proxy0Para(this, Utils::class.java, 40765)
        if (result.isSupported) return result.result as Long
        return System.currentTimeMillis() / 1000
    }

    fun getTimestampString(): String {
        val result = PatchProxy.proxy0Para(this, Utils::class.java, 40766)
        if (result.isSupported) return result.result as String
        return String.format("%010d", currentTimeSeconds())
    }

    private fun intToHex(num: Int): String {
        val result = PatchProxy.proxy1Para(num, this, Utils::class.java, 40763)
        if (result.isSupported) return result.result as String
        var value = ""
        // Only the low nibble of each byte is used, so 0x12345678 gives 2468; masking keeps every
        // index in 0..15 even for negative ints.
        value += HEX_CHARS[num shr 24 and 0x0F]
        value += HEX_CHARS[num shr 16 and 0x0F]
        value += HEX_CHARS[num shr 8 and 0x0F]
        value += HEX_CHARS[num shr 0 and 0x0F]
        return value
    }
}
