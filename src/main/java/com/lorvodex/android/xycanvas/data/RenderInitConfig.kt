/*
 * Holds the renderer's start-up switches, an optional Locale and an optional DslCacheProvider,
 * filled through a Builder and copied once into read-only fields when build runs. Every stored
 * property in both classes routes its getter through PatchProxy.proxy0Para, and every Builder
 * property routes its setter through proxyVoid1Para, so a supported proxy can replace a read or
 * swallow a write. A value therefore passes two proxy checks: once when the config's initializer
 * reads the Builder getter, and again each time the config getter is read.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.android.xycanvas.preload.DslCacheProvider
import com.lorvodex.robust.PatchProxy
import java.util.Locale

class RenderInitConfig(builder: Builder = Builder()) {

    /**
     * Nullable with a Builder default of null, and null can also be passed in, so null, true and
     * false are three distinct states here; canvasNodeOpt and reusedOpt1112 work the same way.
     */
    internal val bizRenderOpt: Boolean? = builder.bizRenderOpt
        get() {
            val result = PatchProxy.proxy0Para(this, RenderInitConfig::class.java, 60572)
            if (result.isSupported) {
                return result.result as Boolean?
            }
            return field
        }

    internal val canvasNodeOpt: Boolean? = builder.canvasNodeOpt
        get() {
            val result = PatchProxy.proxy0Para(this, RenderInitConfig::class.java, 60575)
            if (result.isSupported) {
                return result.result as Boolean?
            }
            return field
        }

    // 是否启用xy_canvas的scrollList
    internal val scrollListOpt: Boolean = builder.scrollListOpt
        get() {
            // scrollListOpt and enablePreload are non-null and default to false in the Builder, so
            // an unset flag reads as false; a null proxy result would make this non-null Boolean
            // cast throw.
            val result = PatchProxy.proxy0Para(this, RenderInitConfig::class.java, 60578)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }

    internal val reusedOpt1112: Boolean? = builder.reusedOpt1112
        get() {
            val result = PatchProxy.proxy0Para(this, RenderInitConfig::class.java, 60581)
            if (result.isSupported) {
                return result.result as Boolean?
            }
            return field
        }

    // 是否开启功能预热
    internal val enablePreload: Boolean = builder.enablePreload
        get() {
            val result = PatchProxy.proxy0Para(this, RenderInitConfig::class.java, 60584)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }

    // 外部调用的时候设置DSL布局的language
    internal val language: Locale? = builder.language
        get() {
            // Null when setLanguage was never called or was called with null; the two cases cannot
            // be told apart.
            val result = PatchProxy.proxy0Para(this, RenderInitConfig::class.java, 60585)
            if (result.isSupported) {
                return result.result as Locale?
            }
            return field
        }

    // 缓存模版的地方
    internal val cacheProvider: DslCacheProvider? = builder.cacheProvider
        get() {
            // Null unless setCacheProvider ran, since the Builder default is null and that setter
            // takes only a non-null provider.
            val result = PatchProxy.proxy0Para(this, RenderInitConfig::class.java, 60586)
            if (result.isSupported) {
                return result.result as DslCacheProvider?
            }
            return field
        }

    /**
     * Each field's custom accessor consults PatchProxy, so the fluent setters below, which assign
     * through those accessors, get the proxy check too, even where they do not call PatchProxy
     * themselves.
     */
    class Builder {
        internal var bizRenderOpt: Boolean? = null
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 60513)
                if (result.isSupported) {
                    return result.result as Boolean?
                }
                return field
            }
            set(value) {
                // proxyVoid1Para returning true means the proxy handled the write, so field keeps
                // its old value; the other Builder setters follow this same pattern.
                if (PatchProxy.proxyVoid1Para(value, this, Builder::class.java, 60515)) {
                    return
                }
                field = value
            }
        internal var canvasNodeOpt: Boolean? = null
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 60518)
                if (result.isSupported) {
                    return result.result as Boolean?
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, Builder::class.java, 60521)) {
                    return
                }
                field = value
            }
        internal var scrollListOpt: Boolean = false
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 60524)
                if (result.isSupported) {
                    return result.result as Boolean
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, Builder::class.java, 60526)) {
                    return
                }
                field = value
            }
        internal var reusedOpt1112: Boolean? = null
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 60529)
                if (result.isSupported) {
                    return result.result as Boolean?
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, Builder::class.java, 60530)) {
                    return
                }
                field = value
            }
        internal var enablePreload: Boolean = false
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 60533)
                if (result.isSupported) {
                    return result.result as Boolean
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, Builder::class.java, 60536)) {
                    return
                }
                field = value
            }
        internal var language: Locale? = null
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 60539)
                if (result.isSupported) {
                    return result.result as Locale?
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, Builder::class.java, 60541)) {
                    return
                }
                field = value
            }
        internal var cacheProvider: DslCacheProvider? = null
            get() {
                val result = PatchProxy.proxy0Para(this, Builder::class.java, 60544)
                if (result.isSupported) {
                    return result.result as DslCacheProvider?
                }
                return field
            }
            set(value) {
                if (PatchProxy.proxyVoid1Para(value, this, Builder::class.java, 60546)) {
                    return
                }
                field = value
            }

        /**
         * Returns this Builder for chaining; the assignment runs through the bizRenderOpt setter
         * above.
         */
        fun setBizRenderOpt(bizRenderOpt: Boolean?) =
            apply { this.bizRenderOpt = bizRenderOpt }

        fun setCanvasNodeOpt(value: Boolean?) = apply {
            canvasNodeOpt = value
        }

        fun setScrollListOpt(value: Boolean) = apply {
            scrollListOpt = value
        }

        fun setReusedOpt1112(value: Boolean?) = apply {
            reusedOpt1112 = value
        }

        /**
         * Two proxy checks apply: a supported proxy1Para result returns from enablePreload through
         * the inline apply without assigning, and otherwise the assignment still passes the
         * property setter's proxyVoid1Para check.
         */
        fun enablePreload(value: Boolean): Builder = apply {
            val result = PatchProxy.proxy1Para(value, this, Builder::class.java, 60548)
            if (result.isSupported) {
                return result.result as Builder
            }
            enablePreload = value
        }

        fun setLanguage(lang: Locale?) = apply {
            language = lang
        }

        /**
         * Takes a non-null provider, so this setter cannot put cacheProvider back to null once it
         * is set.
         */
        fun setCacheProvider(provider: DslCacheProvider): Builder = apply {
            val result = PatchProxy.proxy1Para(provider, this, Builder::class.java, 60549)
            if (result.isSupported) {
                return result.result as Builder
            }
            cacheProvider = provider
        }

        /**
         * Builds a config that copies each value through the Builder getters at this moment; the
         * Builder can be changed and built again without affecting configs already made.
         */
        fun build(): RenderInitConfig {
            val result = PatchProxy.proxy0Para(this, Builder::class.java, 60550)
            if (result.isSupported) {
                return result.result as RenderInitConfig
            }
            return RenderInitConfig(this)
        }
    }
}
