/*
 * Wraps a delegate URI builder so that every builder call, the final build and the selfFactory
 * property first go through the hotfix proxy and fall back to the delegate otherwise. The delegate
 * defaults to IURIBuilderImpl. The init block stores a factory in the delegate that yields this
 * wrapper, so chained calls keep returning the wrapper.
 */
package com.lorvodex.component.impl

import android.net.Uri

import com.lorvodex.robust.PatchProxy

// Each member first asks the Robust hotfix proxy; a supported patch result replaces the delegate's work.
open class URIBuilder(
        @JvmField val delegate: IURIBuilder<URIBuilder> = IURIBuilderImpl()
) : IURIBuilder<URIBuilder> {
    override fun setScheme(scheme: String): URIBuilder {
        // A patched result is cast straight to URIBuilder, so a patch returning another type
        // throws ClassCastException here; each method uses its own numeric id.
        val result = PatchProxy.proxy1Para(scheme, this, URIBuilder::class.java, 28504)
        if (result.isSupported) {
            return result.result as URIBuilder
        }
        return delegate.setScheme(scheme)
    }

    override fun setHost(host: String?): URIBuilder {
        val result = PatchProxy.proxy1Para(host, this, URIBuilder::class.java, 28485)
        if (result.isSupported) {
            return result.result as URIBuilder
        }
        return delegate.setHost(host)
    }

    override fun path(path: String?): URIBuilder {
        val result = PatchProxy.proxy1Para(path, this, URIBuilder::class.java, 28490)
        if (result.isSupported) {
            return result.result as URIBuilder
        }
        return delegate.path(path)
    }

    override fun addQuery(queryName: String, queryValue: String): URIBuilder {
        // Two-argument calls use proxy2Para so the patch sees both name and value.
        val result = PatchProxy.proxy2Para(queryName, queryValue, this, URIBuilder::class.java, 28503)
        if (result.isSupported) {
            return result.result as URIBuilder
        }
        return delegate.addQuery(queryName, queryValue)
    }

    /**
     * Unlike the setters, this ends the chain and returns an android.net.Uri, not a builder.
     */
    override fun build(): Uri {
        val result = PatchProxy.proxy0Para(this, URIBuilder::class.java, 28482)
        if (result.isSupported) {
            return result.result as Uri
        }
        return delegate.build()
    }

    override fun setUserInfo(userInfo: String?): URIBuilder {
        val result = PatchProxy.proxy1Para(userInfo, this, URIBuilder::class.java, 28507)
        if (result.isSupported) {
            return result.result as URIBuilder
        }
        return delegate.setUserInfo(userInfo)
    }

    override var selfFactory: () -> URIBuilder
        get() {
            // Getter and setter carry separate proxy ids, so a patch can replace either one alone.
            val result = PatchProxy.proxy0Para(this, URIBuilder::class.java, 28480)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as () -> URIBuilder
            }
            return delegate.selfFactory
        }
        set(value) {
            // When the void proxy reports the call as handled, the delegate's factory is left
            // unchanged.
            if (PatchProxy.proxyVoid1Para(value, this, URIBuilder::class.java, 28481)) {
                return
            }
            delegate.selfFactory = value
        }

    /**
     * The delegate constructor parameter is already set here, so the setter can write into it.
     */
    init {
        // Builder calls on the delegate hand back this wrapper instead of the delegate itself.
        selfFactory = object : () -> URIBuilder {
            override fun invoke(): URIBuilder {
                // Inside the anonymous object, this and javaClass refer to the factory object, not
                // the wrapper.
                val result = PatchProxy.proxy0Para(this, javaClass, 28472)
                if (result.isSupported) {
                    return result.result as URIBuilder
                }
                return this@URIBuilder
            }
        }
    }

    override fun setUrl(url: String): URIBuilder {
        val result = PatchProxy.proxy1Para(url, this, URIBuilder::class.java, 28506)
        if (result.isSupported) {
            return result.result as URIBuilder
        }
        return delegate.setUrl(url)
    }
}
