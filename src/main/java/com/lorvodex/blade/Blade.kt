/*
 * Blade holds the shared dependencies (context, logger, config and experiment providers, model
 * downloader, config key) plus lazy holders for the engine and two interpreter factories, and
 * other code reads them through its getters. initialize2 takes a lock, forwards to the engine's
 * initialize with a custom or default library path, and keeps the result in its own flag. The
 * companion keeps a volatile single instance, and requireInstance throws while it is null. The
 * creator classes in this package read these fields to build their objects, so every lateinit
 * field must be assigned before any lazy value or getter is first used.
 */
package com.lorvodex.blade

import android.annotation.SuppressLint
import android.content.Context
import com.lorvodex.blade.logging.BladeLogger
import com.lorvodex.blade.logging.DefaultBladeLogger
import com.lorvodex.blade.logging.LogLevel
import com.lorvodex.blade.model.ConfigProvider
import com.lorvodex.blade.model.ExperimentProvider
import com.lorvodex.blade.model.ModelDownloader
import kotlin.jvm.JvmStatic

/**
 * Blade SDK主入口
 */
class Blade {
    /**
     * Reading context or logger before it is assigned throws UninitializedPropertyAccessException,
     * and getContext, getLogger and initialize2 all depend on them.
     */
    private lateinit var context: Context
    private lateinit var logger: BladeLogger
    lateinit var logLevel: LogLevel
    lateinit var configProvider: ConfigProvider
    lateinit var experimentProvider: ExperimentProvider
    lateinit var modelDownloader: ModelDownloader
    lateinit var configKey: String

    /**
     * Each Lazy runs its initializer once, on the first call to the matching getter.
     */
    lateinit var engineLazy: Lazy<BladeEngine>
    lateinit var interpreterFactoryLazy: Lazy<InterpreterFactory>
    lateinit var interpreterFactoryV2Lazy: Lazy<InterpreterFactory>
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: Blade? = null

        /**
         * 获取默认实例，如果未初始化会抛出异常
         */
        @JvmStatic
        fun requireInstance(): Blade {
            return instance ?: throw IllegalStateException("Blade has not been initialized. Call initialize() first")
        }

        fun isInstanceInitialized(): Boolean {
            // False when no instance exists; otherwise reports whether initialize2 succeeded.
            return instance?.initialized ?: false
        }
    }

    @Volatile
    var initializing = false

    /**
     * Volatile, so isInitialized and isInstanceInitialized see the value written inside the lock
     * without taking it.
     */
    @Volatile
    private var initialized = false

    private val lock = Any()

    var defaultLibPath: String? = null

    /**
     * 初始化方法，初始化native引擎
     */
    fun initialize2(customLibPath: String? = null): Boolean {
        // The lock serializes concurrent calls, so the engine's initialize runs for one caller at
        // a time. A later caller after a success returns true at the check.
        synchronized(lock) {
            if (initialized) {
                logger.info("Blade", "Engine already initialized")
                return true
            }

            try {
                logger.info("Blade", "Initializing engine")
                // customLibPath wins over defaultLibPath. If both are null, null reaches
                // BladeEngine.initialize, which then builds its own default path.
                val libPath = customLibPath ?: defaultLibPath
                // getEngine forces the engine's lazy value here. A false result leaves the flag
                // unset, so a later call tries again.
                initialized = getEngine().initialize(libPath)
                
                if (!initialized) {
                    logger.warning("Blade", "Failed to initialize engine")
                }
                return initialized
            } catch (e: Exception) {
                // Exceptions, including any thrown while the engine is being created lazily,
                // become false. Errors are not subclasses of Exception, so they are not caught
                // here.
                logger.error("Blade", "Failed to initialize engine: ${e.message}", e)
                return false
            }
        }
    }

    /**
     * 获取上下文
     */
    fun getContext(): Context {
        return context
    }

    /**
     * 获取引擎实例
     */
    fun getEngine(): BladeEngine {
        return engineLazy.value
    }

    /**
     * 获取解释器工厂实例
     */
    fun getInterpreterFactory(): InterpreterFactory {
        return interpreterFactoryLazy.value
    }

    /**
     * 获取解释器工厂实例(V2)
     */
    fun getInterpreterFactoryV2(): InterpreterFactory {
        return interpreterFactoryV2Lazy.value
    }

    /**
     * 获取日志实例
     */
    fun getLogger(): BladeLogger {
        return logger
    }

    /**
     * 检查Blade是否已初始化
     */
    fun isInitialized(): Boolean {
        // Reports only the result that initialize2 stored, and does not query the engine.
        return initialized
    }

    /**
     * Builder类，用于构造Blade实例
     */
    class Builder {
        internal var logger: BladeLogger = DefaultBladeLogger()
        internal var logLevel: LogLevel = LogLevel.INFO
    }
}
