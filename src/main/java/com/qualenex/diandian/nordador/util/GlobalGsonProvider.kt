/*
 * Hands out lazily created Gson instances with default settings. gson forwards to searchGson, so
 * both return the same object unless the patch proxy supplies another. Each getter returns the
 * proxy's result when it reports the call as supported.
 */
package com.qualenex.diandian.nordador.util

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy

object GlobalGsonProvider {
    /**
     * 搜索场景 Gson 的懒加载实例
     */
    private val searchGsonLazy: Lazy<Gson> = lazy { Gson() }

    /**
     * 通用 Gson 的懒加载实例
     */
    private val globalGsonLazy: Lazy<Gson> = lazy { Gson() }

    /**
     * 对齐搜索场景使用的 Gson 实例
     */
    val searchGson: Gson
        get() {
            val patchResult = PatchProxy.proxy0Para(
                this,
                GlobalGsonProvider::class.java,
                90495
            )
            if (patchResult.isSupported) {
                return patchResult.result as Gson
            }
            // Kotlin's default lazy is synchronized, so concurrent first reads still create a
            // single instance.
            return searchGsonLazy.value
        }

    /**
     * 通用场景使用的 Gson
     */
    val globalGson: Gson
        get() {
            val patchResult = PatchProxy.proxy0Para(
                this,
                GlobalGsonProvider::class.java,
                90496
            )
            if (patchResult.isSupported) {
                return patchResult.result as Gson
            }
            // This is a separate lazy from searchGsonLazy, so it is a distinct object even though
            // both use default settings.
            return globalGsonLazy.value
        }

    /**
     * 对外统一获取 Gson，使用搜索同款 Gson
     */
    val gson: Gson
        get() {
            val patchResult = PatchProxy.proxy0Para(
                this,
                GlobalGsonProvider::class.java,
                90498
            )
            if (patchResult.isSupported) {
                return patchResult.result as Gson
            }
            // Reads through the searchGson getter rather than the lazy field, so that getter's own
            // proxy check also runs.
            return searchGson
        }
}
