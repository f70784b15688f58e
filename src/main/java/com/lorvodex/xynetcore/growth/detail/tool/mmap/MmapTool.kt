/*
 * Reads and writes whole text files, either through buffered streams or through memory-mapped
 * windows of a RandomAccessFile channel. Every method is synchronized on this object, so calls
 * from different threads in one process run one at a time. Failures are logged and swallowed:
 * readers then return null and writers return without signalling the error. Close steps run in
 * finally through runSafely, so an exception while closing is logged rather than thrown, and
 * calcBufferLimit supplies the default window size for the mmap paths.
 */
package com.lorvodex.xynetcore.growth.detail.tool.mmap

import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.tool.SlaFileTool
import com.lorvodex.xynetcore.growth.detail.tool.SlaLogTool
import com.lorvodex.xynetcore.growth.detail.tool.SlaTool
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import kotlin.math.min

internal object MmapTool {

    @Synchronized
    fun readFileByIO(filePath: String): String? {
        if (!SlaFileTool.fileExists(filePath)) {
            return null
        }
        var fis: FileInputStream? = null
        var br: BufferedReader? = null
        val closeRunnable = Runnable {
            br?.close()
            fis?.close()
        }

        try {
            val stringBuilder = StringBuilder()
            fis = FileInputStream(filePath)
            br = BufferedReader(InputStreamReader(fis))
            var lineString: String?
            while ((br.readLine().also { lineString = it }) != null) {
                stringBuilder.append(lineString)
            }
            return stringBuilder.toString()
        } catch (e: Throwable) {
            SlaLogTool.logError(e)
        } finally {
            SlaTool.runSafely(closeRunnable)
        }
        return null
    }

    @Synchronized
    fun readFileByMmap(filePath: String, bufferSize: Long = calcBufferLimit()): String? {
        var rfs: RandomAccessFile? = null
        val closeRunnable = Runnable {
            rfs?.channel?.close()
            rfs?.close()
        }

        try {
            // 首先判断是否存在这个文件
            if (!SlaFileTool.fileExists(filePath)) {
                return null
            }

            //使用RandomAccessFile读取，“r”表示以只读方式打开
            rfs = RandomAccessFile(filePath, "r")
            var index = 0L
            val contentLen = rfs.length()
            // The whole file is held in one array sized from its length.
            val contentData = ByteArray(contentLen.toInt())

            // 通过Mmap分段读取文件内容
            while (index < contentLen) {
                // Each window covers at most bufferSize bytes. Example: a 10-byte file with
                // bufferSize 4 is mapped as [0,4), [4,8) and [8,10).
                val curContentLen: Long = if ((contentLen - index) > bufferSize) {
                    index + bufferSize
                } else {
                    contentLen
                }

                //读取文件缓存到ByteBuffer
                val buffer: MappedByteBuffer = rfs.channel.map(
                        FileChannel.MapMode.READ_ONLY,
                        index,
                        curContentLen - index
                )
                buffer[contentData, index.toInt(), buffer.remaining()]
                index = curContentLen
            }

            // Bytes are decoded as UTF-8, matching the encoding that toByteArray uses in
            // write2FileByMmap.
            return String(contentData)
        } catch (e: Throwable) {
            SlaLogTool.logError(e)
        } finally {
            SlaTool.runSafely(closeRunnable)
        }
        return null
    }

    @Synchronized
    fun write2FileByIO(filePath: String, inputContentStr: String) {
        var fos: FileOutputStream? = null
        var bw: BufferedWriter? = null
        // bw is closed before fos, so its buffered text is flushed into the stream before the file
        // is closed.
        val closeRunnable = Runnable {
            bw?.close()
            fos?.close()
        }
        try {
            // Opening without append truncates any existing content.
            fos = FileOutputStream(filePath)
            bw = BufferedWriter(OutputStreamWriter(fos))
            bw.write(inputContentStr)
        } catch (e: Throwable) {
            SlaLogTool.logError(e)
        } finally {
            SlaTool.runSafely(closeRunnable)
        }
    }

    @Synchronized
    fun write2FileByMmap(filePath: String, inputContent: String, bufferSize: Long = calcBufferLimit()) {
        var rfs: RandomAccessFile? = null
        val closeRunnable = Runnable {
            rfs?.channel?.close()
            rfs?.close()
        }

        try {
            //使用RandomAccessFile，“rw”表示以读写方式打开
            rfs = RandomAccessFile(filePath, "rw")
            var index = 0L
            // toByteArray encodes as UTF-8, so the file length is the encoded byte count, not the
            // character count.
            val contentData = inputContent.toByteArray()
            val contentLen = contentData.size.toLong()
            // Sizing the file to the exact byte count first keeps every mapped window inside the
            // file and drops leftover bytes from longer old content.
            rfs.setLength(contentLen)

            // 通过Mmap分段写入文件内容
            while (index < contentLen) {
                val curContentLen: Long = if ((contentLen - index) > bufferSize) {
                    index + bufferSize
                } else {
                    contentLen
                }

                //第一个参数为映射模式（读写）
                //第二个参数指定对文件内容进行映射的开始位置
                //第三个参数指定对文件内容进行映射的文件长度
                val buffer: MappedByteBuffer = rfs.channel.map(
                        FileChannel.MapMode.READ_WRITE,
                        index,
                        curContentLen - index
                )

                buffer.put(contentData, index.toInt(), buffer.remaining())
                index = curContentLen
            }
        } catch (e: Throwable) {
            SlaLogTool.logError(e)
        } finally {
            SlaTool.runSafely(closeRunnable)
        }
    }

    @Synchronized
    fun calcBufferLimit(percent: Float = 0.75f): Long {
        // Takes the smaller of 75% of the max heap and the configured limit. For example, a 256 MB
        // heap gives 192 MB unless memorySize is lower.
        return min(
            (Runtime.getRuntime().maxMemory() * percent).toLong(),
            SlaConfig.slaSwitch.memorySize
        )
    }
}
