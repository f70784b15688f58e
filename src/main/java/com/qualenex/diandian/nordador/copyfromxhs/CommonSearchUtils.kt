/*
 * Builds a random-looking base-36 string id from the current time in milliseconds and a random
 * long. Both values are packed big-endian into 16 bytes and read back as one positive number.
 */
package com.qualenex.diandian.nordador.copyfromxhs

import java.math.BigInteger

object CommonSearchUtils {

    fun generateId(): String {
        // Masking with Long.MAX_VALUE clears the sign bit.
        val timePart = System.currentTimeMillis() and Long.MAX_VALUE // 取正数（最高位0）
        val randomPart = (Math.random() * Long.MAX_VALUE).toLong() and Long.MAX_VALUE // 取正数

        // 2. 将两个正数转换为16字节数组（每个Long手动转8字节）
        val bytes = ByteArray(16) // 两个Long共16字节
        // Byte i takes bits from high to low. For i = 0 the shift is 56, which gives the top byte.
        for (i in 0 until 8) {
            // 时间部分：每字节填充8位
            bytes[i] = ((timePart ushr (8 * (7 - i))) and 0xff).toByte()
            // 随机部分：填充到后8字节
            bytes[i + 8] = ((randomPart ushr (8 * (7 - i))) and 0xff).toByte()
        }

        // 3. 转换为BigInteger并生成36进制字符串
        val bigInt = BigInteger(bytes)
        // The first byte's top bit is 0, so the number is non-negative and the string has no minus
        // sign.
        return bigInt.toString(36)
    }
}
