/*
 * Builds an InterpreterFactoryImplV2 from Blade's context alone, without checking or running
 * engine initialization.
 */
package com.lorvodex.blade

import com.lorvodex.blade.internal.InterpreterFactoryImplV2

internal class InterpreterFactoryV2Creator(private val blade: Blade) : () -> InterpreterFactoryImplV2 {
    override fun invoke(): InterpreterFactoryImplV2 {
        blade.getLogger().info("Blade", "Creating InterpreterFactoryV2 instance")
        return InterpreterFactoryImplV2(blade.getContext())
    }
}
