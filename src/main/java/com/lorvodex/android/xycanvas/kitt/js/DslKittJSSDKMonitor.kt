package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.android.xycanvas.XYCanvas
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * DSL 模版 JS 加载监控（SDK 层）
 *
 * 职责：统一上报模版 JS 资源加载的成功失败、来源和 MD5。
 *
 * Tracker ID: dsl_js_runtime_load
 * 埋点字段:
 *  - success (Int) 1=成功,0=失败
 *  - version (String) 模版版本
 *  - md5 (String) JS 内容 MD5（成功时附加，失败时非空才附加）
 *  - source (String) 来源：preset=assets预置,remote=远端读取成功,download=下载
 *  - err_code (Int) 错误码（仅失败）
 *  - err_msg (String) 错误信息（仅失败）
 */
object DslKittJSSDKMonitor {

    // ========== Source Constants ============
    // source 字段: preset=预置, download=下载, remote=远端
    const val SOURCE_PRESET = "preset"
    const val SOURCE_DOWNLOAD = "download"
    const val SOURCE_REMOTE = "remote"

    // ============ Error Codes ============
    // 下载错误
    const val ERR_CODE_DOWNLOAD_HANDLE_ERROR = -101
    const val ERR_CODE_DOWNLOAD_FILE_NOT_EXISTS = -102
    const val ERR_CODE_DOWNLOAD_ERROR = -103
    const val ERR_CODE_DOWNLOAD_EXCEPTION = -104

    // 读取错误
    const val ERR_CODE_READ_ASSETS_FAILED = -201
    const val ERR_CODE_FILE_NOT_FOUND = -202
    const val ERR_CODE_MD5_MISMATCH = -203
    const val ERR_CODE_FILE_EMPTY = -204
    const val ERR_CODE_READ_EXCEPTION = -205

    private const val TAG = "DslKittJSSDKMonitor"
    private const val TRACKER_ID = "dsl_js_runtime_load"

    // 成功/失败采样率
    private const val SAMPLE_RATE_SUCCESS = 0.05  // 5%
    private const val SAMPLE_RATE_FAILURE = 1.0   // 100%

    // true->1 / false->0 统一
    private const val SUCCESS_TRUE = 1
    private const val SUCCESS_FALSE = 0

    // Keys 统一常量化
    private const val KEY_VERSION = "version"          // 模板版本
    private const val KEY_SOURCE = "source"            // 加载来源：preset/remote/download
    private const val KEY_ERR_CODE = "err_code"        // 错误代码
    private const val KEY_ERR_MSG = "err_msg"          // 错误信息
    private const val KEY_MD5 = "md5"                  // JS MD5
    private const val KEY_SUCCESS = "success"          // 1/0 表示成功/失败

    /**
     * 上报加载成功
     * @param version 模板版本
     * @param jsMd5 JS 内容的 md5
     * @param source 加载来源
     */
    fun reportLoadSuccess(version: String, jsMd5: String, source: String) {
        // md5 is always included on success, even when the string is empty.
        track(
            mutableMapOf(
                KEY_VERSION to version,
                KEY_MD5 to jsMd5,
                KEY_SUCCESS to SUCCESS_TRUE,
                KEY_SOURCE to source
            ),
            SAMPLE_RATE_SUCCESS
        )
    }

    /**
     * 上报加载失败
     * @param version 模板版本
     * @param md5 JS 内容的 md5，可选，非空时附加
     * @param source 加载来源
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    fun reportLoadFailure(
        version: String,
        md5: String?,
        source: String,
        errCode: Int,
        errMsg: String
    ) {
        val baseMap = mutableMapOf<String, Any>(
            KEY_SUCCESS to SUCCESS_FALSE,
            KEY_VERSION to version,
            KEY_SOURCE to source,
            KEY_ERR_CODE to errCode,
            KEY_ERR_MSG to errMsg
        )
        // A null or empty md5 leaves the key out entirely, so the field is absent rather than
        // blank.
        if (!md5.isNullOrEmpty()) {
            baseMap[KEY_MD5] = md5
        }
        track(baseMap, SAMPLE_RATE_FAILURE)
    }

    private fun track(data: Map<String, Any>, sampleRate: Double) {
        // Any Throwable from the tracker is caught and logged, so reporting never propagates a
        // failure to the caller.
        try {
            XYCanvas.get().dslLiteTracker.track(TRACKER_ID, sampleRate, data)
            // Logged only after track returns normally.
            Logger.logDebug(TAG) { "Track (sampleRate=$sampleRate): $data" }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "Track failed: ${e.message}" }
        }
    }
}
