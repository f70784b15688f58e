/*
 * Adds getService to KClass so a service can be fetched from its interface class, optionally by
 * alias and with a callback, through ServiceLoader's builder chain.
 */
@file:JvmName("ServiceLoaderKtKt")

package com.lorvodex.spi.service

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.spi.service.base.SPICallback
import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass

/**
 * 根据接口类型获取服务实现
 *
 * val service = IXxxService::class.getService()
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.getService(alias: String = "", spiCallback: SPICallback? = null): T? {
    // 文件门面类无法以类字面量引用，按类名取得
    val result: PatchProxyResult = PatchProxy.proxy3Para(this, alias, spiCallback, null,
        Class.forName("com.lorvodex.spi.service.ServiceLoaderKtKt"), 28238)
    // If PatchProxy handles the call, its result is cast unchecked to T? and returned without
    // calling ServiceLoader.
    return if (result.isSupported) {
        result.result as T?
    } else {
        // javaObjectType gives the boxed class for primitive KClasses, so the loader is given a
        // reference type. The lookup result may be null.
        ServiceLoader.create(this.javaObjectType).withName(alias).withCallback(spiCallback).getService()
    }
}
