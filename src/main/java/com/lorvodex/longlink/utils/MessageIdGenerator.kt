/*
 * Builds message ids by packing the current millisecond time and a process-wide counter into 16
 * bytes, then Base64-encoding them.
 */
package com.lorvodex.longlink.utils

import android.util.Base64
import com.lorvodex.robust.PatchProxy
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong

object MessageIdGenerator {
    private val messageCounter = AtomicLong(0)
    fun generateMessageId():String{
        val proxyResult = PatchProxy.proxy0Para(this, MessageIdGenerator::class.java, 44820)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // 当前时间戳 + 自增计数，Base64(NO_WRAP) 编码
        val byteBuffer = ByteBuffer.allocate(16).putLong(System.currentTimeMillis())
        // Distinct counter values keep ids from the same millisecond apart, and the 16 bytes
        // encode to 24 characters.
        byteBuffer.putLong(messageCounter.getAndIncrement())
        val encode = Base64.encode(byteBuffer.array(), 2)
        return String(encode)
    }
}
