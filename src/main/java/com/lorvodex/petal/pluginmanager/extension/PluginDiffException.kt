/*
 * Throwable with an optional message, empty by default, and cause; it is not an Exception, so
 * catch (e: Exception) misses it.
 */
package com.lorvodex.petal.pluginmanager.extension

class PluginDiffException(
    override val message: String? = "",
    override val cause: Throwable? = null
): Throwable()
