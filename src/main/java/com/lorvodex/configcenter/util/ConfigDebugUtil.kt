/*
 * Holds the debug flags and value/error callbacks that the config center reads, and can wipe the
 * config center's persisted stores from disk. Other code uses the getters to decide whether to log
 * or forward config values, for example ConfigStatisticsManager.logConfigValue. clearAll removes
 * MMKV data files together with their .crc companions, and SharedPreferences XML files, by
 * deleting them at their file paths. Each deletion is wrapped on its own, so one failure does not
 * stop the rest.
 */
package com.lorvodex.configcenter.util

import android.content.Context
import android.util.Log
import com.lorvodex.configcenter.ErrorCallback
import com.lorvodex.configcenter.GetValueCallback
import com.lorvodex.configcenter.common.Constants
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.File

/**
 * 配置中心调试工具类
 * 负责处理与调试相关的所有方法
 */
object ConfigDebugUtil {
    private const val TAG = "ConfigDebugUtil"

    // 调试模式
    private var debugMode = false

    // 调试类型
    private var debugType = Constants.DebugType.NONE
    
    // 是否启用值日志
    private var valueLogEnabled = false
    
    // 是否启用值回调
    private var callbackEnabled = false
    /**
     * Gates the ##ConfigFlag## per-read access log in ConfigStatisticsManager.logConfigValue.
     */
    private var configFlagEnabled = false

    // 值回调
    private var valueCallback: GetValueCallback? = null

    // 错误回调
    private var errorCallback: ErrorCallback? = null
    
    /**
     * 获取调试模式
     */
    fun getDebugMode(): Boolean {
        return debugMode
    }
    
    /**
     * 获取调试类型
     */
    fun getDebugType(): Constants.DebugType {
        return debugType
    }
    
    /**
     * 获取值日志启用状态
     */
    fun isValueLogEnabled(): Boolean {
        return valueLogEnabled
    }
    
    fun isConfigFlagEnabled(): Boolean {
        return configFlagEnabled
    }
    
    /**
     * 获取值回调启用状态
     */
    fun isCallbackEnabled(): Boolean {
        return callbackEnabled
    }
    
    /**
     * 获取错误回调
     */
    fun getErrorCallback(): ErrorCallback? {
        return errorCallback
    }
    
    /**
     * 获取值回调
     */
    fun getValueCallback(): GetValueCallback? {
        return valueCallback
    }

    /**
     * 清除所有配置存储
     */
    fun clearAll(context: Context?) {
        // A null context makes the whole call a no-op.
        if (context == null) return

        // 清除MMKV配置
        clearMmkv(context, "config_product_mmkv")
        // Every MMKV id is deleted twice, once for the data file and once for its .crc file, so
        // both vanish together.
        clearMmkv(context, "config_product_mmkv.crc")
        clearMmkv(context, "config_develop_mmkv")
        clearMmkv(context, "config_develop_mmkv.crc")
        clearMmkv(context, "config_version_mmkv")
        clearMmkv(context, "config_version_mmkv.crc")
        clearMmkv(context, "config_boot_mmkv")
        clearMmkv(context, "config_boot_mmkv.crc")
        clearMmkv(context, "config_center_options")
        clearMmkv(context, "config_center_options.crc")

        // 清除SharedPreferences配置
        clearSharedPrefs(context, "config_product")
        // These SharedPreferences names match the MMKV ids without the _mmkv suffix.
        // config_center_options has no SharedPreferences counterpart here.
        clearSharedPrefs(context, "config_develop")
        clearSharedPrefs(context, "config_version")
        clearSharedPrefs(context, "config_boot")
    }

    /**
     * 清除指定的MMKV配置
     */
    @TryCatchReviewed
    fun clearMmkv(context: Context, mmkvId: String) {
        try {
            // For example, the id config_boot_mmkv resolves to <filesDir>/mmkv/config_boot_mmkv.
            val mmkvPath: String = context.filesDir.absolutePath + "/mmkv/"
            val mmkvFile = File(mmkvPath + mmkvId)
            Log.i(TAG, "try clear mmkv, file path is " + mmkvFile.absolutePath)
            // A missing file is skipped silently. A failed delete is only logged as false and
            // raises no error.
            if (mmkvFile.exists()) {
                val deleteResult: Boolean = mmkvFile.delete()
                Log.i(
                    TAG,
                    "delete result is " + deleteResult + ", file path is " + mmkvFile.absolutePath
                )
            }
        } catch (e: Throwable) {
            // Any Throwable is caught and logged, so clearAll goes on to its remaining files.
            Logger.logErrorWithException(
                TAG,
                "clear mmkv error: " + e.message,
                e
            )
        }
    }

    /**
     * 清除指定的SharedPreferences配置
     */
    @TryCatchReviewed
    fun clearSharedPrefs(context: Context, spName: String) {
        try {
            // The path is built from the package name. For example, spName config_boot resolves to
            // /data/data/<package>/shared_prefs/config_boot.xml.
            val sharePrefFile = File(
                "/data/data/" + context.packageName + "/shared_prefs/" + spName + ".xml"
            )
            Log.i(TAG, "try clear sp, file path is " + sharePrefFile.absolutePath)
            if (sharePrefFile.exists()) {
                val deleteResult: Boolean = sharePrefFile.delete()
                Log.i(
                    TAG,
                    "delete result is " + deleteResult + ", file path is " + sharePrefFile.absolutePath
                )
            }
        } catch (e: Throwable) {
            Logger.logErrorWithException(
                TAG,
                "clear sp error: " + e.message,
                e
            )
        }
    }
}
