package com.lorvodex.blade.logging

import com.lorvodex.blade.Blade

/**
 * Global utility object for internal Blade logging.
 * Provides a centralized way to access logging functionality across all Blade components.
 */
public object InternalLogging {

    /**
     * Get the logger instance to use for logging.
     * Falls back to [DefaultBladeLogger] when Blade has not been initialized.
     */
    public fun resolveLogger(): BladeLogger {
        // The check runs on every call, so messages sent before Blade is initialized still reach
        // Logcat, and later ones reach Blade's logger with no re-setup.
        if (Blade.isInstanceInitialized()) {
            return Blade.requireInstance().getLogger()
        }
        // A new instance is made per call, which is harmless because DefaultBladeLogger keeps no
        // state.
        return DefaultBladeLogger()
    }

    /**
     * Log a verbose message.
     */
    public fun verbose(tag: String, message: String, throwable: Throwable? = null) {
        // The null default here makes up for BladeLogger.verbose and debug having none. Fatal has
        // no helper here, so call resolveLogger().fatal.
        resolveLogger().verbose(tag, message, throwable)
    }

    /**
     * Log a debug message.
     */
    public fun debug(tag: String, message: String, throwable: Throwable? = null) {
        resolveLogger().debug(tag, message, throwable)
    }

    /**
     * Log an info message.
     */
    public fun info(tag: String, message: String, throwable: Throwable? = null) {
        resolveLogger().info(tag, message, throwable)
    }

    /**
     * Log a warning message.
     */
    public fun warning(tag: String, message: String, throwable: Throwable? = null) {
        resolveLogger().warning(tag, message, throwable)
    }

    /**
     * Log an error message.
     */
    public fun error(tag: String, message: String, throwable: Throwable? = null) {
        resolveLogger().error(tag, message, throwable)
    }

}
