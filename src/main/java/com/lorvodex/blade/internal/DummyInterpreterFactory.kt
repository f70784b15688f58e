/*
 * Returns null for every model path and config unless PatchProxy supplies a patched result first.
 */
package com.lorvodex.blade.internal

import com.lorvodex.blade.Interpreter
import com.lorvodex.blade.InterpreterFactory
import com.lorvodex.blade.data.ModelConfig
import com.lorvodex.robust.PatchProxy

/**
 * Implementation of [InterpreterFactory] that never creates an interpreter.
 */
internal class DummyInterpreterFactory : InterpreterFactory {
    override fun createInterpreter(modelPath: String, config: ModelConfig?): Interpreter? {
        val result = PatchProxy.proxy2Para(modelPath, config, this, DummyInterpreterFactory::class.java, 24705)
        if (result.isSupported) {
            return result.result as Interpreter?
        }
        // Callers must treat null as the normal outcome of this factory.
        return null
    }
}
