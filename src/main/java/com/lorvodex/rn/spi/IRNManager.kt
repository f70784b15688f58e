/*
 * Single-call contract to cache an engine for a context and instance name.
 */
package com.lorvodex.rn.spi

import android.content.Context

/**
 * React Native管理器接口
 */
interface IRNManager {
    fun cacheEngine(activity: Context?, instanceName: String,bundleType: String? = ""): Boolean
}
