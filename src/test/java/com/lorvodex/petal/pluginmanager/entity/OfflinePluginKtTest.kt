package com.lorvodex.petal.pluginmanager.entity

import org.junit.Assert.assertEquals
import org.junit.Test

/** Plugin manager: an offline plugin stored for a hyphenated abi is read back with that abi. */
class OfflinePluginKtTest {
    @Test
    fun cachedPluginKeepsHyphenatedAbi() {
        val plugin = OfflinePlugin("camera", "1.0.2", 3, "arm64-v8a")
        assertEquals(plugin, cacheToOfflinePlugin(plugin.toCacheValue()))
    }
}
