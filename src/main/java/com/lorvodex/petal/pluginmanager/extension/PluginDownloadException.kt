/*
 * Extends Throwable directly, not Exception, with message defaulting to empty and cause to null.
 */
package com.lorvodex.petal.pluginmanager.extension

class PluginDownloadException(
    override val message: String? = "",
    override val cause: Throwable? = null
): Throwable()
