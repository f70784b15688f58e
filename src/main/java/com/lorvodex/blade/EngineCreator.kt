/*
 * Called as a function, it builds a new BladeEngine from Blade's context, logger and log level,
 * which replaces BladeEngine's static instance.
 */
package com.lorvodex.blade

class EngineCreator(private val blade: Blade) : () -> BladeEngine {
    override fun invoke(): BladeEngine {
        blade.getLogger().info("Blade", "Creating BladeEngine instance")
        return BladeEngine.Builder()
            .context(blade.getContext())
            .logger(blade.getLogger())
            .loggerLevel(blade.logLevel)
            .build()
    }
}
