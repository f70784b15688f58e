/*
 * Starts the video-edit runtime through one shared loader from getInstance. Its initialize method
 * guards the work with a lock and a volatile flag. The first call registers the config, AB-lookup
 * and log listeners with REGlobalConfig, then starts RERunTime. Later calls return true at once,
 * but only after a start has succeeded. A config-center switch decides whether the AI engine
 * plugin launch happens before the lock on every call, or once inside it after the runtime start.
 */
package com.lorvodex.capa.xaveditor

import android.content.Context
import android.opengl.EGLContext
import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.library.videoedit.callback.IXavExperimentInfoListener
import com.lorvodex.library.videoedit.callback.IXavLogListener
import com.lorvodex.library.videoedit.globalModel.REGlobalConfig
import com.lorvodex.library.videoedit.globalModel.RERunTime
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

class XavEditorLoader {
    /**
     * Serializes the check, register and start sequence, so concurrent callers cannot register the
     * listeners twice.
     */
    private val lock = Any()

    /**
     * Set only from startRuntime's result. A failed start leaves it false, so the next initialize
     * call registers the listeners again and retries.
     */
    @Volatile
    private var isInitialized = false

    /**
     * 判断 提前初始化 后启动方案的开关
     */
    private val enableLoadAiEngineBeforeInit by lazy {
        // Evaluated once per loader on first access. The false fallback keeps the AI engine launch
        // after the runtime start.
        getDefaultCenter().getValueNotNull("enable_load_ai_engine_before_init_video_fuc", object : TypeToken<Boolean>() {}.type, false)
    }

    private fun startRuntime(context: Context, codecContextType: Int, eglContext: EGLContext?): Boolean {
        // An already loaded runtime counts as success and is not started again.
        return if (!RERunTime.isLoaded()) {
           RERunTime.start(context, codecContextType, eglContext)
        } else {
            true
        }
    }

    /**
     * 注册视频剪辑SDK相关配置，在SDK内部使用
     */
    private fun registerConfigBeforeStart(sdkConfigEnabled: Boolean, logLevel: Int) {
        val experimentInfoListener = object : IXavExperimentInfoListener {
            override fun getAllConfig(): HashMap<String, String> {
                return HashMap(getDefaultCenter().getAll())
            }

            override fun getConfigValue(key: String?): String {
                return key?.let {
                    // A null key and a missing value both yield an empty string, so the SDK always
                    // gets a non-null String.
                    getDefaultCenter().getValueJustOnceNotNull<String>(it, object : TypeToken<String>() {}.type, "")
                } ?: ""
            }

            override fun getABConfig(): HashMap<String, String> {
                return getXyExperiment().getExperimentMap()
            }

            override fun getABConfigValue(key: String?): String {
                return key?.let {
                    getXyExperiment().getValueJustOnce<String>(it, object : TypeToken<String>() {}.type, "")
                } ?: ""
            }
        }
        // The level passed per message by the SDK shadows the registration logLevel, and it
        // chooses the XHSLog method.
        val xavLogListener = IXavLogListener { logLevel, timestamp, message ->
            logByLevel(logLevel, timestamp, message)
        }

        XHSLog.debugAppLog("XavEditorLoader"," REGlobalConfig registerSDKConfigInfo  $sdkConfigEnabled $logLevel")

        REGlobalConfig.registerSDKConfigInfo(
            experimentInfoListener,
            xavLogListener,
            sdkConfigEnabled,
            logLevel
        )
    }

    /**
     * 注册日志，并启动RERunTime
     */
    fun initialize(
        context: Context,
        codecContextType: Int = 0,
        eglContext: EGLContext? = null,
        sdkConfigEnabled: Boolean = true,
        logLevel: Int = getPreferredLevel()
    ): Boolean {
        // With the switch on, this launch runs on every call, outside the lock, even after
        // initialization.
        if (enableLoadAiEngineBeforeInit) {
            launchAiEnginePlugin(context)
        }
        synchronized(lock) {
            if (isInitialized) {
                XHSLog.debugAppLog("XavEditorLoader"," hit exp XavEditorLoader isInitialized ")
                // 如果已经初始化，直接返回true，不需要重新注册配置
                return true
            }
            XHSLog.debugAppLog("XavEditorLoader","hit exp XavEditorLoader start register and init ")
            // 只在首次初始化时注册配置
            registerConfigBeforeStart(sdkConfigEnabled, logLevel)
            isInitialized = startRuntime(context, codecContextType, eglContext)

            // 默认情况在runtime启动后再加载ai-engine
            if (!enableLoadAiEngineBeforeInit) {
                launchAiEnginePlugin(context)
            }

            return isInitialized
        }
    }

    /**
     * 未指定logLevel参数时使用的默认日志级别
     */
    private fun getPreferredLevel(): Int {
        // In logByLevel's mapping, 1 is debug and 3 is warn.
        return if (XYUtilsCenter.isDebug) 1 else 3
    }

    private fun launchAiEnginePlugin(context: Context) {
        XHSLog.debugAppLog("XavEditorLoader","launchAiEnginePlugin skipped (stub for standalone)")
    }

    companion object {
        @Volatile
        private var instance: XavEditorLoader? = null

        private fun logByLevel(logLevel: Int, timestamp: Long, message: String) {
            // Levels other than 1 to 4 produce no log line.
            when (logLevel) {
                1 -> XHSLog.debugAppLog("XavEditor", message)
                2 -> XHSLog.infoAppLog("XavEditor", message)
                3 -> XHSLog.warnAppLog("XavEditor", message)
                4 -> XHSLog.errorAppLog("XavEditor", message)
            }
        }

        @TryCatchReviewed
        fun getInstance(): XavEditorLoader {
            // Double-checked locking. The volatile field lets the unsynchronized fast path return
            // an existing loader, and the second null check inside the lock stops two racing
            // threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: XavEditorLoader().also {
                    instance = it
                }
            }
        }
    }
}
