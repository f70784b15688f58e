/*
 * Serves a WAV file as a PCM data source. start opens the file and skips a 44-byte header. read
 * fills buffers and then sleeps to pace the data like live 16 kHz 16-bit mono audio. stop closes
 * the stream. start must come before read, which returns -1 while no stream is open or once the
 * file is exhausted.
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.xhs.log.XHSLog
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class REWavDataSource(
    private val wavPath: String): IPCMDataSource {
    private val TAG ="REWavDataSource"

    private var wavin: FileInputStream? = null
    private var fileLength = 0L
    private var isRunning = false

    /**
     * Always reports 10 KB, whatever is left in the file.
     */
    override fun availableLength(): Int {
        return 10 * 1024
    }

    /**
     * @param data ByteArray
     * @param length Int 最大读取长度
     * @return Int 实际读取长度
     */
    override fun read(data: ByteArray, length: Int): Int {
        val stream = wavin ?: return -1

        var totalRead = 0
        // Loops because one stream read may return fewer bytes than asked for; it stops at end of
        // file.
        while (totalRead < length) {
            val remaining = length - totalRead
            val bytesRead = try {
                stream.read(data, totalRead, remaining)
            } catch (e: IOException) {
                // 如果在read过程中被关闭，作为正常情况处理
                XHSLog.warnAppLog(TAG, "read interrupted, stream may have been closed: ${e.message}")
                // A read that fails partway still returns the bytes already gathered, or -1 if
                // there are none.
                return if (totalRead > 0) totalRead else -1
            }
            if (bytesRead <= 0) {
                break
            }
            totalRead += bytesRead
        }

        if (totalRead == 0) {
            // 文件已读完
            return -1
        }

        // 根据采样率计算延时
        // 对于每个通道为 16 位的情况，每个样本占 2 字节
        // 16KHz 采样率
        val sampleRate = 16000

        // 总采样数 = 数据长度 / 每个样本的字节数
        // 延时 = 总采样数 / 采样率
        // 为了得到毫秒，需要乘以 1000
        Thread.sleep(totalRead / 2 * 1000 / sampleRate.toLong())

        return totalRead
    }

    override fun start(): Int {
        try {
            //init file, 跳过44字节的wav文件头
            wavin = FileInputStream(wavPath)
            // Everything after the first 44 bytes is treated as raw PCM.
            wavin?.skip(44L)

            isRunning = true
            XHSLog.debugAppLog(TAG, "start ok: $wavPath")

            return 0
        } catch (e: FileNotFoundException) {
            wavin = null
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        XHSLog.debugAppLog(TAG, "start failed, cannot open wav file: $wavPath")

        return -1
    }

    override fun stop() {
        isRunning = false
        val stream = wavin ?: return

        try {
            stream.close()
        } catch (e: IOException) {
            // A close failure is thrown before wavin is cleared, so the field keeps the stream.
            throw RuntimeException(e)
        }
        wavin = null
    }

    override fun isRunning(): Boolean {
        return isRunning
    }

    override fun release() {

    }

    override fun setBizId(id: String) {

    }
}
