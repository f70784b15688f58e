/*
 * Stores AIGC metadata, as the JSON produced by XavAIGCMetadata, in an image file and reads it
 * back. It uses either the EXIF UserComment attribute or an XMP property handled by native code.
 * Experiment values or the debug flag choose the path: when XMP is enabled, writes go to both XMP
 * and EXIF, but reads come from XMP only. Native calls run on a shared thread pool, and the caller
 * waits no longer than a configured timeout. Errors and timeouts are logged and become -1 for
 * writes and null for reads.
 */
package com.lorvodex.library.videoedit.utils

import androidx.exifinterface.media.ExifInterface
import com.lorvodex.abtest.getValueJustOnce
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.redlinker.RedLinkerHelper
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object XavImageAIGCMetadataUtils {

    private const val TAG = "XavImageAIGCMetadataUtils"

    // 写入 UserComment 时拼接在 AIGC 信息前的前缀
    private const val ASCII_PREFIX = ""

    // 开启DEBUG模式，所有图片都改为使用XMP写入EXIF信息
    private var isDebug = false

    // 标记XMP写入命名空间URI
    val AIGC_NS_URI = ""

    /**
     * Runs when the object is first accessed, so these libraries are loaded before either external
     * method of this object can run.
     */
    init {
        // 加载相关lib
        RedLinkerHelper.loadLibrary("c++_shared")
        RedLinkerHelper.loadLibrary("InsightWrapper")
        RedLinkerHelper.loadLibrary("zeusEngine")
        RedLinkerHelper.loadLibrary("ares")
    }

    private const val WRITE_AIGC_TIMEOUT_EXP_KEY = "lattice_andr_write_image_aigc_limit"
    private const val DEFAULT_AIGC_TIMEOUT_MS = 2000L // 默认兜底超时2000ms

    /**
     * Threads are created as needed and reused, and they are daemons so a blocked native call
     * cannot keep the process alive. A timed-out task keeps running on its thread; only the caller
     * stops waiting.
     */
    private val executorService: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "").apply { isDaemon = true }
    }

    fun setIsDebug(debug: Boolean) {
        isDebug = debug
    }

    /**
     * 获取AIGC操作的超时时长
     * 从xyExperiment读取配置，如果配置无效则使用默认兜底
     */
    private fun getAigcTimeoutMs(): Long {
        // The default is passed as the string "2000". Values are parsed after stripping quotes:
        // "\"1500\"" gives 1500, while "0", "-5" or "abc" fall back to 2000.
        val timeoutStr = getXyExperiment().getValueJustOnce(WRITE_AIGC_TIMEOUT_EXP_KEY, "$DEFAULT_AIGC_TIMEOUT_MS")
        // trim('"')：去除部分端上取到的数据会带双引号的情况（如 "2000" -> 2000）
        return timeoutStr.trim('"').toLongOrNull()?.takeIf { it > 0 } ?: DEFAULT_AIGC_TIMEOUT_MS
    }

    /**
     * 使用 EXIF 或 XMP 写入 AIGC 信息
     */
    fun writeAIGCMetadataToExif(imagePath: String, metaData: XavAIGCMetadata): Int {
        try {
            val enableXmp = getXyExperiment().getValueJustOnce("", "0")
            val timeoutMs = getAigcTimeoutMs()
            val enableReport = getXyExperiment().getValueJustOnce("lattice_andr_report_image_aigc_info", "0")
            XHSLog.infoAppLog(TAG, "writeAIGCMetadataToExif enableXmp: $enableXmp, imagePath: $imagePath, metaData: $metaData, isDebug: $isDebug, timeoutMs: $timeoutMs")
            // Takes the XMP path for "true", "1" or debug mode. Any other value, including the
            // default "0", writes only EXIF through the overload below.
            if (enableXmp == "true" || enableXmp == "1" || isDebug) {
                // With reporting off and debug off, XMP is written first and then EXIF, and the
                // XMP result is returned while the EXIF result is dropped. Otherwise EXIF is
                // written first so that its time can be reported.
                if (enableReport != "true" && enableReport != "1" && !isDebug) {
                    val result = writeAIGCMetadataToXmp(imagePath, metaData, timeoutMs)
                    // 支持 EXIF + XMP 双写
                    writeAIGCMetadataToExif(ExifInterface(imagePath), metaData)
                    return result
                } else {
                    // 测量 EXIF 耗时
                    val time = System.currentTimeMillis()
                    val exif = ExifInterface(imagePath)
                    writeAIGCMetadataToExif(exif, metaData)
                    // Wall-clock milliseconds spent opening and saving EXIF, passed to the native
                    // writer as its cost argument. The XMP-only branch passes the default -1
                    // instead.
                    val exifCost = System.currentTimeMillis() - time
                    XHSLog.infoAppLog(TAG, "⏱️ EXIF cost time: $exifCost ms (before passing to native)")

                    // 将 EXIF 耗时作为参数传递给 native 方法
                    val result = writeAIGCMetadataToXmp(imagePath, metaData, timeoutMs, exifCost)
                    XHSLog.infoAppLog(TAG, "writeAIGCMetadataToExif writeAIGCMetadataToXmp result: $result")
                    return result
                }
            } else {
                return writeAIGCMetadataToExif(ExifInterface(imagePath), metaData)
            }
        } catch (e: Exception) {
            // Catches the exception when the image cannot be opened by ExifInterface.
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to write AIGC metadata to EXIF, imagePath: $imagePath", e)
        }
        return -1
    }

    /**
     * 使用 XMP 写入 AIGC 信息
     */
    private fun writeAIGCMetadataToXmp(imagePath: String, metaData: XavAIGCMetadata, timeoutMs: Long, exifCostTime: Long = -1): Int {
        return try {
            val future = executorService.submit(Callable {
                XavImageAIGCMetadataUtils.nativeWriteXmpProperty(
                    imagePath,
                    AIGC_NS_URI,
                    "",
                    metaData.toJsonWithAIGCKey(),
                    exifCostTime
                )
            })

            // Blocks for at most timeoutMs. An exception thrown inside the native call arrives
            // wrapped in an ExecutionException and is handled by the general catch below.
            val result = future.get(timeoutMs, TimeUnit.MILLISECONDS)
            result
        } catch (e: TimeoutException) {
            // On timeout the XMP write may still finish later in the background, but this call
            // already reports -1.
            XHSLog.errorAppLogWithThrowable(TAG, "Write AIGC metadata timeout after ${timeoutMs}ms, imagePath: $imagePath", e)
            -1
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to write AIGC metadata to XMP, imagePath: $imagePath", e)
            -1
        }
    }

    /**
     * 使用 EXIF 或 XMP 读取 AIGC 信息
     */
    fun readAIGCMetadataInExif(imagePath: String): XavAIGCMetadata? {
        try {
            val enableXmp = getXyExperiment().getValueJustOnce("", "0")
            val timeoutMs = getAigcTimeoutMs()
            XHSLog.debugAppLog(TAG, "readAIGCMetadataInExif enableXmp: $enableXmp, imagePath: $imagePath, isDebug: $isDebug, timeoutMs: $timeoutMs")
            if (enableXmp == "true" || enableXmp == "1" || isDebug) {
                return try {
                    val future = executorService.submit(Callable<XavAIGCMetadata?> {
                        // Runs on a pool thread. A null result means no property was found and
                        // yields null without parsing.
                        val xmpProperty = nativeReadXmpProperty(
                            imagePath,
                            AIGC_NS_URI,
                            ""
                        )
                        if (xmpProperty != null) {
                            XHSLog.debugAppLog(TAG, "readAIGCMetadataInExif xmpProperty: $xmpProperty")
                            XavAIGCMetadata.fromJsonWithAIGCKey(xmpProperty)
                        } else {
                            null
                        }
                    })
                    // Waits under the same timeout as writes. A timeout or any failure makes this
                    // call return null.
                    future.get(timeoutMs, TimeUnit.MILLISECONDS)
                } catch (e: TimeoutException) {
                    XHSLog.errorAppLogWithThrowable(TAG, "Read AIGC metadata timeout after ${timeoutMs}ms, imagePath: $imagePath", e)
                    null
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(TAG, "Failed to read AIGC metadata via XMP", e)
                    null
                }
            } else {
                return readAIGCMetadataInExif(ExifInterface(imagePath))
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to read AIGC metadata from EXIF, imagePath: $imagePath", e)
        }
        return null
    }

    fun readAIGCMetadataInExif(exifInterface: ExifInterface): XavAIGCMetadata? {
        // Returns null without parsing when UserComment is missing or empty. Otherwise the whole
        // string is passed to the parser.
        val jsonStr = exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT)
        if (!jsonStr.isNullOrEmpty()) {
            return XavAIGCMetadata.fromJsonWithAIGCKey(jsonStr)
        }
        return null
    }

    fun writeAIGCMetadataToExif(exifInterface: ExifInterface, metaData: XavAIGCMetadata): Int {
        try {
            // The prefix is placed directly before the JSON. saveAttributes rewrites the file, so
            // 0 is returned only once the save has finished without throwing. Any exception gives
            // -1.
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, "$ASCII_PREFIX${metaData.toJsonWithAIGCKey()}")
            exifInterface.saveAttributes()
            return 0
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to write AIGC metadata to EXIF", e)
        }
        return -1
    }

    /**
     * 写入 XMP属性（通过 Native 方法）
     */
    @JvmStatic
    private external fun nativeWriteXmpProperty(
        imagePath: String,
        namespaceUri: String,
        propertyName: String,
        propertyValue: String,
        cost: Long
    ): Int

    /**
     * 读取 XMP属性（通过 Native 方法）
     */
    @JvmStatic
    private external fun nativeReadXmpProperty(
        imagePath: String,
        namespaceUri: String,
        propertyName: String
    ): String?
}
