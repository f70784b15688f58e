/*
 * Creates an interpreter from a model file only when the injected BladeEngine reports that it is
 * initialized, and never initializes the engine itself. When the engine is not ready, it logs a
 * warning and returns null; otherwise the work is handed to BladeInterpreter.createFromFile.
 */
package com.lorvodex.blade.internal

import android.content.Context
import com.lorvodex.blade.BladeEngine
import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.InterpreterFactory
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.blade.logging.InternalLogging
import com.lorvodex.robust.PatchProxy

/**
 * [InterpreterFactory] implementation that checks [BladeEngine] readiness
 * before attempting to create an interpreter. Returns `null` without throwing when the
 * engine is not ready.
 */
internal class InterpreterFactoryImpl(
    private val context: Context,
    private val engine: BladeEngine
) : InterpreterFactory {

    override fun createInterpreter(modelPath: String, config: ModelConfig?): Interpreter? {
        val result = PatchProxy.proxy2Para(modelPath, config, this, InterpreterFactoryImpl::class.java, 24718)
        if (result.isSupported) {
            return result.result as Interpreter?
        }
        // Readiness is checked on every call, so once the engine is initialized later calls can
        // succeed.
        if (!isEngineReady()) {
            return null
        }
        // Nothing is caught here, so anything thrown during creation reaches the caller, while a
        // zero native handle still comes back as null.
        return BladeInterpreter.createFromFile(modelPath, config)
    }

    private fun isEngineReady(): Boolean {
        val result = PatchProxy.proxy0Para(this, InterpreterFactoryImpl::class.java, 24722)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (!engine.isInitialized()) {
            InternalLogging.warning(
                "",
                "BladeEngine is not initialized"
            )
            // False is the only signal to the caller, since the warning goes to the log with an
            // empty tag.
            return false
        }
        return true
    }
}
