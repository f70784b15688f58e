/*
 * Lists the plugin runtime events as singleton objects, each carrying a fixed integer code from 0
 * to 19. The codes follow the order download, download validation, install validation, install,
 * then load.
 */
package com.lorvodex.petal.core.common

sealed class PluginRuntimeEvent(val code: Int) {
    object start_download : PluginRuntimeEvent(0)
    object retry_download : PluginRuntimeEvent(1)
    object download_succeed : PluginRuntimeEvent(2)
    object download_failed : PluginRuntimeEvent(3)

    /**
     * Deprecated with an empty message, yet it still occupies code 4.
     */
    @Deprecated("")
    object retry_over_limit : PluginRuntimeEvent(4)

    /**
     * Codes 5 to 8 cover checking the downloaded file and removing it.
     */
    object start_download_validate : PluginRuntimeEvent(5)
    object download_validate_succeed : PluginRuntimeEvent(6)
    object download_validate_failed : PluginRuntimeEvent(7)
    object remove_download_file : PluginRuntimeEvent(8)

    /**
     * Codes 9 to 12 repeat that pattern for the installed file.
     */
    object start_install_validate : PluginRuntimeEvent(9)
    object install_validate_succeed : PluginRuntimeEvent(10)
    object install_validate_failed : PluginRuntimeEvent(11)
    object remove_install_file : PluginRuntimeEvent(12)

    object start_install : PluginRuntimeEvent(13)
    object install_failed : PluginRuntimeEvent(14)
    object install_succeed : PluginRuntimeEvent(15)
    object install_failed_retry_download : PluginRuntimeEvent(16)

    object start_load : PluginRuntimeEvent(17)
    object load_succeed : PluginRuntimeEvent(18)
    object load_failed : PluginRuntimeEvent(19)
}
