/*
 * Loads the native runtime library and the blade JNI bridge, then initializes the native engine.
 * initialize holds a lock and runs in a fixed order: System.load of the runtime file by path,
 * System.loadLibrary of "blade", passing the logger and log level to native code, then
 * nativeInitialize with the same path. Any failing step returns false and leaves the engine
 * uninitialized. The constructor is private, so instances come from Builder, and each new instance
 * replaces the companion's static one. destroy, isInitialized and setLogLevel share the same lock.
 */
package com.lorvodex.blade

import android.annotation.SuppressLint
import android.content.Context
import com.lorvodex.blade.logging.BladeLogger
import com.lorvodex.blade.logging.DefaultBladeLogger
import com.lorvodex.blade.logging.LogLevel
import java.io.File
import kotlin.jvm.JvmStatic

class BladeEngine private constructor(
    val context: Context,
    private val logger: BladeLogger,
    @set:JvmName("assignLogLevel") var logLevel: LogLevel
) {

    companion object {
        val DEFAULT_LOG_LEVEL = LogLevel.INFO

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BladeEngine? = null

        @JvmStatic
        fun get(): BladeEngine {
            // A null instance gives the "not created" exception, and an instance that exists but
            // is uninitialized gives the other one. Only an initialized engine is returned.
            return instance?.let {
                if (!it.initialized) {
                    throw IllegalStateException("BladeEngine已创建但未初始化，请调用initialize()方法")
                }
                it
            } ?: throw IllegalStateException("BladeEngine未创建，请使用BladeEngine.Builder()创建实例")
        }

        /**
         * These external calls throw UnsatisfiedLinkError until the blade library is loaded, so
         * initialize reaches them only after loadBladeJni succeeds.
         */
        @JvmStatic
        private fun setNativeLogger(logger: BladeLogger) {
            nativeSetLogger(logger)
        }

        @JvmStatic
        private fun setNativeLogLevel(level: Int) {
            nativeSetLogLevel(level)
        }

        @JvmStatic
        private external fun nativeSetLogger(logger: BladeLogger)

        @JvmStatic
        private external fun nativeSetLogLevel(level: Int)
    }

    @Volatile
    private var initialized = false
    private val lock = Any()

    init {
        // Every construction overwrites the static instance, so get() refers to the engine built
        // most recently.
        instance = this
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private fun initializeXHSNN(libPath: String): Boolean {
        return try {
            // An empty path, such as the "" from a failed getDefaultLibraryPath, or a missing file
            // returns false without trying to load.
            if (libPath.isNotEmpty() && File(libPath).exists()) {
                // 加载库文件
                System.load(libPath)
                logger.info("BladeEngine", "Successfully loaded library from: $libPath")
                true
            } else {
                logger.warning("BladeEngine", "Library path is empty or file does not exist: $libPath")
                false
            }
        } catch (e: UnsatisfiedLinkError) {
            logger.error("BladeEngine", "Failed to load library: ${e.message}", e)
            false
        }
    }

    fun getDefaultLibraryPath(): String {
        val libPath = try {
            // For a nativeLibraryDir of "/x/lib" this gives "/x/lib/libXHSNN.so". On an exception
            // it returns "", which initializeXHSNN rejects.
            val libDir = context.applicationInfo.nativeLibraryDir
            "$libDir/libXHSNN.so"
        } catch (e: Exception) {
            logger.warning("BladeEngine", "Failed to get default library path: ${e.message}")
            ""
        }
        return libPath
    }

    fun loadBladeJni(): Boolean {
        return try {
            // On Android, "blade" resolves to libblade.so in the app's native library directories.
            System.loadLibrary("blade")
            logger.info("BladeEngine", "Successfully loaded Blade JNI library")
            true
        } catch (e: UnsatisfiedLinkError) {
            logger.error("BladeEngine", "Failed to load Blade JNI library: ${e.message}", e)
            false
        } catch (e: Exception) {
            logger.error("BladeEngine", "Unexpected error loading Blade JNI library: ${e.message}", e)
            false
        }
    }

    private external fun nativeInitialize(libraryPath: String): Boolean
    private external fun nativeDestroy()
    private external fun nativeLoadModel(
        modelPath: String,
        backendType: Int,
        numThreads: Int,
        cachePath: String,
        enableLogging: Boolean
    ): Long

    private external fun nativeLoadModelFromBuffer(
        buffer: ByteArray,
        backendType: Int,
        numThreads: Int,
        cachePath: String,
        enableLogging: Boolean
    ): Long

    /**
     * Does nothing when the engine is uninitialized. Afterwards the flag is false, so initialize
     * runs the full sequence again.
     */
    fun destroy() {
        synchronized(lock) {
            if (!initialized) {
                return
            }

            nativeDestroy()
            initialized = false
        }
    }

    fun initialize(customLibPath: String? = null): Boolean {
        synchronized(lock) {
            if (initialized) {
                logger.info("BladeEngine", "Engine already initialized")
                return true
            }

            try {
                // Only null falls back to the default path. An explicit empty string is kept and
                // fails in initializeXHSNN.
                val libPath = customLibPath ?: getDefaultLibraryPath()
                logger.info("BladeEngine", "Initializing engine with XHSNN library path: $libPath")

                // 初始化XHSNN
                if (!initializeXHSNN(libPath)) {
                    logger.warning("BladeEngine", "==>XHSNN initialization failed<==")
                    return false
                }

                // 加载Blade JNI库
                if (!loadBladeJni()) {
                    logger.warning("BladeEngine", "==>Blade JNI library initialization failed==>")
                    return false
                }

                // The logger and level are set before nativeInitialize, so both are in place when
                // native initialization runs.
                setNativeLogger(logger)
                setNativeLogLevel(logLevel.value)

                // 调用原生初始化
                if (!nativeInitialize(libPath)) {
                    logger.warning("BladeEngine", "==>Native engine initialization failed==>")
                    return false
                }

                // 所有步骤都成功完成
                initialized = true
                logger.info("BladeEngine", "Engine initialized successfully")
                return true
            } catch (e: Exception) {
                // Exceptions are logged and turned into false. Errors other than those caught in
                // the helper methods propagate.
                logger.warning("BladeEngine", "Failed to initialize engine: ${e.message}")
                return false
            }
        }
    }

    fun isInitialized(): Boolean {
        return synchronized(lock) { initialized }
    }

    /**
     * The level is always stored but reaches native code only when the engine is initialized.
     * Otherwise initialize sends the stored value later, at setNativeLogLevel(logLevel.value).
     */
    fun setLogLevel(level: LogLevel) {
        synchronized(lock) {
            logLevel = level
            if (initialized) {
                setNativeLogLevel(level.value)
            }
        }
    }

    class Builder {
        private var context: Context? = null
        private var logger: BladeLogger = DefaultBladeLogger()
        private var logLevel: LogLevel = DEFAULT_LOG_LEVEL

        fun context(context: Context) = apply { this.context = context }
        fun logger(logger: BladeLogger) = apply { this.logger = logger }
        fun loggerLevel(level: LogLevel) = apply { this.logLevel = level }

        fun build(): BladeEngine {
            val contextValue = context
                ?: throw IllegalStateException("Context must be set")
            // Keeping the application context means the static instance does not hold on to a
            // caller's Activity.
            val applicationContext = contextValue.applicationContext

            return BladeEngine(applicationContext, logger, logLevel)
        }
    }

    private external fun nativeGetVersion(): String
    private external fun nativeGetLastError(): String

    fun getVersion(): String {
        // This call and nativeGetLastError need the blade library loaded, or they throw
        // UnsatisfiedLinkError.
        return nativeGetVersion()
    }

    fun getLastError(): String {
        return nativeGetLastError()
    }

    internal fun getLogger(): BladeLogger {
        return logger
    }
}
