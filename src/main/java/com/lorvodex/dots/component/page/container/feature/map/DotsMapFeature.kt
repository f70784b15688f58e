/*
 * Declares the dots_map scene. Its builder parses JSON params into DotsMapRouteParams, asks the
 * installed map host for the final scene type, and returns that route bundle with a read_only flag
 * added.
 */
package com.lorvodex.dots.component.page.container.feature.map

import com.lorvodex.dots.component.page.container.comm.DotsPageFeature
import com.lorvodex.dots.component.page.container.feature.map.host.DotsMapHostRegistry
import com.lorvodex.dots.component.page.container.feature.map.params.DotsMapRouteParams
import org.json.JSONObject

object DotsMapFeature {

    val registration: DotsPageFeature = DotsPageFeature(
        sceneType = "dots_map",
        fragmentClass = DotsMapFragment::class.java
    ) { params ->
        val mapParams = DotsMapRouteParams.fromJson(params)
        // A missing or JSON null read_only becomes false, while a string such as "true" is
        // rejected.
        val readOnly = when (val value = JSONObject(params).opt("read_only")) {
            null, JSONObject.NULL -> false
            is Boolean -> value
            else -> throw IllegalArgumentException("read_only must be a boolean")
        }
        mapParams.toRouteBundle(DotsMapHostRegistry.getHost().resolveSceneType(mapParams))
            .also { bundle -> bundle.putBoolean("read_only", readOnly) }
    }
}
