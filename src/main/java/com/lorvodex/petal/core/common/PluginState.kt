/*
 * Lists plugin lifecycle states as singleton objects with integer codes: PENDING_DELETE is -1,
 * UNKNOWN is 0, and the stages count up from NO_STATE at 1 to LOADED at 15.
 */
package com.lorvodex.petal.core.common

sealed class PluginState(val code: Int) {
    object PENDING_DELETE : PluginState(-1)
    object UNKNOWN : PluginState(0)
    object NO_STATE : PluginState(1)
    object DOWNLOADING : PluginState(2)
    object DOWNLOAD_FAILED : PluginState(3)
    object DOWNLOADED : PluginState(4)
    object VALIDATING : PluginState(5)
    object DOWNLOAD_VALIDATE_FAILED : PluginState(6)
    object DOWNLOAD_VALIDATED : PluginState(7)
    object INSTALLING : PluginState(8)
    object INSTALL_FAILED : PluginState(9)
    object INSTALLED : PluginState(10)
    /**
     * Install validation states come after INSTALLED, whereas download validation states (5 to 7)
     * come before INSTALLING.
     */
    object INSTALL_VALIDATED : PluginState(11)
    object INSTALL_VALIDATED_FAILED : PluginState(12)
    object LOADING : PluginState(13)
    object LOAD_FAILED : PluginState(14)
    object LOADED : PluginState(15)
}
