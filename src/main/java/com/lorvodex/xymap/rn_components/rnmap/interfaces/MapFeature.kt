/*
 * A React view group for one map feature that keeps a single MapFeatureHost reference and lets
 * subclasses react when it is attached or detached.
 */
package com.lorvodex.xymap.rn_components.rnmap.interfaces

import android.content.Context
import com.facebook.react.views.view.ReactViewGroup

abstract class MapFeature(context: Context) : ReactViewGroup(context) {

    var host: MapFeatureHost? = null

    /**
     * 提供可查询的 Feature 实例
     */
    abstract fun getFeature(): Any?

    fun attach(host: MapFeatureHost) {
        // Set before the callback so that onHostAttached code can already read host.
        this.host = host
        onHostAttached(host)
    }

    fun detach() {
        // A second detach finds host null and skips the callback.
        host?.let { onHostDetached(it) }
        host = null
    }

    abstract fun onHostAttached(host: MapFeatureHost)
    abstract fun onHostDetached(host: MapFeatureHost)
}
