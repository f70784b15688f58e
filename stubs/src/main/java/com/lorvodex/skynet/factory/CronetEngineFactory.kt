package com.lorvodex.skynet.factory

import com.lorvodex.skynet.entities.SkynetConfig
import okhttp3.HttpUrl
import org.chromium.net.ExperimentalCronetEngine

/**
 * Stand-in for the Cronet engine factory in the form XYOkHttpClient calls it (the tree's CronetEngineFactory.kt
 * sets up the maker's Cronet fork, which no registry serves). Cronet's native engine does not run here: no engine
 * is made, and no URL is on the white list.
 */
object CronetEngineFactory {

    fun getWhiteListUrls(): Map<String, HttpUrl> = emptyMap()

    fun createCronetEngine(skynetConfig: SkynetConfig): ExperimentalCronetEngine? = null
}
