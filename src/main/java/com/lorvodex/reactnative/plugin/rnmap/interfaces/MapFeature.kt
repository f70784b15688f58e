/*
 * Base view for anything placed on a map. attach stores the host before calling onAttach. detach
 * calls onDetach only if a host is set, then clears the host.
 */
package com.lorvodex.reactnative.plugin.rnmap.interfaces

import android.content.Context
import com.facebook.react.views.view.ReactViewGroup

abstract class MapFeature(context: Context) : ReactViewGroup(context) {


    var host: MapFeatureHost? = null

    // 将组件挂载到地图上
    fun attach(host: MapFeatureHost) {
        this.host = host
        onAttach(host)
    }

    abstract fun getFeature(): Any?
    abstract fun onAttach(host: MapFeatureHost)

    // 组件卸载
    fun detach() {
        host?.let { onDetach(it) }
        host = null
    }

    abstract fun onDetach(host: MapFeatureHost)
}
