/*
 * Exception subclass holding an optional message, empty by default, and an optional cause.
 */
package com.lorvodex.petal.pluginmanager.extension

class PluginRuntimeException(
    override val message: String? = "",
    override val cause: Throwable? = null
) : Exception()
