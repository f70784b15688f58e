/*
 * Reads cached files that wrap their content in a fixed 32-byte header, and returns the inner
 * payload only when every header field and the payload's MD5 digest match. loadVerifiedBytes is
 * the entry point: it reads the whole file, passes the bytes to unwrapPayload, and schedules
 * deletion of any file that fails. isHermesUrl picks which URLs go through this check.
 */
package com.dalvario.utils.network

import com.dalvario.utils.PredyLogger
import com.dalvario.utils.PredyUtils
import java.io.File
import java.security.MessageDigest

object PredyPreloaderTools {
    fun deleteFile(file: File) {
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            PredyLogger.error("PredyPreloaderTools", "Failed to delete file: ${file.absolutePath}, error: ${e.message}")
        }
    }
    fun loadVerifiedBytes(file: File): ByteArray? {
        return try {
            val raw = file.readBytes()
            // On a failed check the file is deleted on the primary executor instead of this
            // thread, and the caller gets null straight away.
            unwrapPayload(raw) ?: run {
                PredyUtils.primaryExecutor.execute {
                    deleteFile(file)
                }
                null
            }
        } catch (e: Throwable) {
            return null
        }
    }


    // Layout: magic (4), version (2), header size (2), payload size (8), MD5 of payload (16), payload
    fun unwrapPayload(raw: ByteArray): ByteArray? {
        // A buffer shorter than the header can't be valid, and this check also keeps the
        // fixed-offset reads below within bounds.
        if (raw.size < 32) return null
        // Magic "PDHB"
        if (raw[0].toInt() != 0x50 || raw[1].toInt() != 0x44 || raw[2].toInt() != 0x48 || raw[3].toInt() != 0x42) return null
        val version = readUInt16(raw, 4)
        if (version != 1) return null
        val headerSize = readUInt16(raw, 6)
        if (headerSize != 32) return null
        val payloadSize = readInt64(raw, 8)
        // Prevent extremely large payloads
        if (payloadSize > Int.MAX_VALUE.toLong()) return null
        // The file must be exactly header plus payload, so a payload size of 100 needs 132 bytes.
        // A negative size gives a total below 32, so it fails here too.
        if (raw.size != headerSize + payloadSize.toInt()) return null
        val md5 = raw.copyOfRange(16, 32)

        val payload = raw.copyOfRange(32, 32 + payloadSize.toInt())

        val calc = MessageDigest.getInstance("MD5").digest(payload)
        if (!calc.contentEquals(md5)) return null
        return payload
    }

    fun isHermesUrl(url: String): Boolean {
        val lower = url.lowercase()
        return lower.endsWith(".v2.hbc")
    }

    private fun readUInt16(data: ByteArray, offset: Int): Int {
        // Little-endian: the bytes 0x20 and 0x00 give 32.
        return (data[offset].toInt() and 0xFF) or ((data[offset + 1].toInt() and 0xFF) shl 8)
    }

    private fun readInt64(data: ByteArray, offset: Int): Long {
        var value = 0L
        for (i in 7 downTo 0) {
            // The loop walks from the last byte to the first, so the byte at offset+7 ends up most
            // significant, which is a little-endian read.
            value = (value shl 8) or (data[offset + i].toLong() and 0xFF)
        }
        return value
    }
}
