/*
 * Contract to check availability, initialize with a Context, preload or open from a Bundle, and
 * remove bundles by name.
 */
package com.lorvodex.rn.spi

import android.content.Context
import android.os.Bundle

/**
 * RN 代理接口，[preload] 与 [open] 两个方法为最简封装方法
 */
interface  IRnProxy {
    fun isAvailable() : Boolean
    fun init(context : Context)
    fun isInitialized() : Boolean
    fun preload(context: Context, bundle: Bundle)

    fun open(context: Context, bundle: Bundle, requestCode: Int, callback: ((String) -> Class<*>)? = null)

    /**
     * 删除对应的bundle
     * @param bundleNames 需要删除的模块
     */
    fun removeBundles(bundleNames : Array<String>)
}
