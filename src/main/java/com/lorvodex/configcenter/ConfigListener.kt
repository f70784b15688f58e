package com.lorvodex.configcenter

/**
 * Told when the value of the key it is registered for changes.
 */
interface ConfigListener {
    fun onConfigChanged(oldValue: String, newValue: String)
}
