/*
 * Builds the interpreter factory, running Blade.initialize2 first if Blade reports it is
 * uninitialized. If that fails it returns a DummyInterpreterFactory. Otherwise it returns an
 * InterpreterFactoryImpl backed by Blade's context and its engine, which getEngine creates lazily
 * if needed.
 */
package com.lorvodex.blade

import com.lorvodex.blade.internal.DummyInterpreterFactory
import com.lorvodex.blade.internal.InterpreterFactoryImpl

class InterpreterFactoryCreator(private val blade: Blade) : () -> InterpreterFactory {
    override fun invoke(): InterpreterFactory {
        blade.getLogger().info("Blade", "Creating InterpreterFactory instance")
        if(!blade.isInitialized()) {
            blade.getLogger().info("Blade", "Engine is not initialized, attempting to initialize")
            val success = blade.initialize2()
            if (!success) {
                blade.getLogger().error("Blade", "Failed to initialize engine, returning dummy interpreter factory")
                return DummyInterpreterFactory()
            }
        }
        return InterpreterFactoryImpl(
            blade.getContext(),
            blade.getEngine()
        )
    }
}
