/*
 * Extends the service callback with a notice when a named plugin has loaded, carrying its cost
 * time.
 */
package com.lorvodex.spi.service.base

interface SPIListener : SPICallback {
    fun onPluginLoaded(pluginName: String, costTime: Int)
}
