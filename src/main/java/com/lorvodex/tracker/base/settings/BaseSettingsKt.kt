/*
 * Exposes a default BaseSettings instance that only this module can replace, through a public
 * getter function.
 */
package com.lorvodex.tracker.base.settings

@get:JvmName("defaultSettings")
internal var defaultSettings = BaseSettings()
fun getDefaultSettings(): BaseSettings {
    return defaultSettings
}
