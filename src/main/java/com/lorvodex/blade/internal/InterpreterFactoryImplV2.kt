/*
 * Logs each request at debug level, then runs ensureEngineReady, and calls
 * BladeInterpreter.createFromFile only when that returns true. Each outcome gets its own log line
 * under TAG: info on success, warning for a null interpreter or an engine that is not ready, and
 * error with the Throwable when creation throws.
 */
package com.lorvodex.blade.internal

import android.content.Context
import com.lorvodex.blade.Blade
import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.InterpreterFactory
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.blade.logging.InternalLogging
import com.lorvodex.robust.PatchProxy

/**
 * Unlike InterpreterFactoryImpl, this factory initializes the engine on demand through
 * Blade.requireInstance() and turns any Throwable into a null result.
 */
internal class InterpreterFactoryImplV2(
    private val context: Context
) : InterpreterFactory {

    companion object {
        private const val TAG = "InterpreterFactoryImplV2"
    }

    override fun createInterpreter(modelPath: String, config: ModelConfig?): Interpreter? {
        val result = PatchProxy.proxy2Para(modelPath, config, this, InterpreterFactoryImplV2::class.java, 24740)
        if (result.isSupported) {
            return result.result as Interpreter?
        }

        InternalLogging.debug(TAG, "Creating interpreter from file: $modelPath")

        // False covers both an initialize2 that returned false and a Throwable from
        // requireInstance or from initialization, and ensureEngineReady has already logged either
        // case.
        if (!ensureEngineReady()) {
            InternalLogging.warning(TAG, "Engine not ready, skipping: Creating interpreter from file: $modelPath")
            return null
        }

        return try {
            val interpreter = BladeInterpreter.createFromFile(modelPath, config)
            if (interpreter != null) {
                InternalLogging.info(TAG, "Interpreter created from file successfully")
            } else {
                InternalLogging.warning(TAG, "Failed to create interpreter from file: $modelPath")
            }
            interpreter
        } catch (e: Throwable) {
            InternalLogging.error(TAG, "Exception in Creating interpreter from file: $modelPath", e)
            null
        }
    }

    private fun ensureEngineReady(): Boolean {
        val result = PatchProxy.proxy0Para(this, InterpreterFactoryImplV2::class.java, 24750)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return try {
            val blade = Blade.requireInstance()
            // initialize2 runs only when the instance is not yet initialized, so after one success
            // later calls skip it.
            if (blade.isInitialized()) {
                true
            } else {
                val success = blade.initialize2()
                if (success) {
                    InternalLogging.info(TAG, "Engine initialized on-demand")
                } else {
                    InternalLogging.warning(TAG, "Failed to initialize engine")
                }
                success
            }
        } catch (e: Throwable) {
            // Only the message is logged, not the Throwable itself, and the false result makes
            // createInterpreter return null.
            InternalLogging.warning(TAG, "Error checking engine state: ${e.message}")
            false
        }
    }
}
