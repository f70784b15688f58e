/*
 * Immutable map settings that can only be created through the nested `Builder`, because the
 * constructor is private. The builder requires the application and host services up front and
 * holds mutable defaults for the rest. Each `with` method sets one value and returns the same
 * builder for chaining. `build` then copies the current values into a new config.
 */
package com.lorvodex.xymap

import android.app.Application

import com.lorvodex.xymap.core.interfaces.IXYMapFactory
import com.lorvodex.xymap.service.MapHostServices

class XYMapConfig private constructor(
    val application: Application,
    val factory: IXYMapFactory?,
    val services: MapHostServices,
    val cacheEnabled: Boolean,
    private val logEnabled: Boolean,
    val limit: Int?,
    val timeout: Long
) {
    fun isLogEnabled(): Boolean {
        return logEnabled
    }

    class Builder(
        val application: Application,
        val services: MapHostServices
    ) {
        var factory: IXYMapFactory? = null
        var cacheEnabled: Boolean = false
        var logEnabled: Boolean = false
        /**
         * Stays null unless `withLimit` is called, and `XYMap.getLimit` then returns null.
         */
        var limit: Int? = null

        /**
         * Has no `with` method, so it can only be changed by assigning the property. `XYMap.init`
         * passes it to `MapEnginePool.idleDestroyDelay`.
         */
        var timeout: Long = 3000L

        fun withFactory(factory: IXYMapFactory): Builder {
            this.factory = factory
            return this
        }

        fun withCacheEnabled(cacheEnabled: Boolean): Builder {
            this.cacheEnabled = cacheEnabled
            return this
        }

        fun withLogEnabled(logEnabled: Boolean): Builder {
            this.logEnabled = logEnabled
            return this
        }

        fun withLimit(limit: Int): Builder {
            this.limit = limit
            return this
        }

        /**
         * Each call takes a snapshot of the builder's current values, so changing the builder
         * afterwards does not alter configs already built.
         */
        fun build(): XYMapConfig {
            return XYMapConfig(
                application = application,
                factory = factory,
                services = services,
                cacheEnabled = cacheEnabled,
                logEnabled = logEnabled,
                limit = limit,
                timeout = timeout
            )
        }
    }
}
