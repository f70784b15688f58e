/*
 * Serves map-module settings from the shared config center. Each property getter calls
 * defaultCenter.getValueJustOnceNotNull with a string key, a Gson TypeToken naming the value type,
 * and a default of that type. These are getters rather than stored fields, so every read repeats
 * the call, and the object itself holds no state.
 */
package com.lorvodex.redmap.basepoimap.config

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.redmap.utils.RnMapEnv

object RedMapConfigManager {

    /**
     * Reads a Long with a default of 3000L. The TypeToken type and the default must change
     * together with the declared property type.
     */
    val snapshotMapDelay: Long
        get() = defaultCenter
            .getValueJustOnceNotNull(
                "andr_snapshot_map_delay",
                object : TypeToken<Long>() {}.type,
                3000L
            )

    val poiQMapStyleId: Int
        get() = defaultCenter
            .getValueJustOnceNotNull("andr_poi_qmap_style_id", object : TypeToken<Int>() {}.type, 5)

    //地图允许缩小到的最小zoom值
    val mapMinZoomLevel: Float
        get() = defaultCenter
            .getValueJustOnceNotNull(
                "andr_alioth_map_min_zoom_level",
                object : TypeToken<Float>() {}.type,
                3f
            )

    //地图允许放大到的最大zoom值
    val mapMaxZoomLevel: Float
        get() = defaultCenter
            .getValueJustOnceNotNull(
                "andr_alioth_map_max_zoom_level",
                object : TypeToken<Float>() {}.type,
                20f
            )


    val isUseDescPrefix: Boolean
        get() = defaultCenter
            .getValueJustOnceNotNull(
                "andr_poi_map_use_desc_prefix",
                object : TypeToken<Boolean>() {}.type,
                true
            )

    val isSuperMarkerUseEmptyView: Boolean
        get() = defaultCenter
            .getValueJustOnceNotNull(
                "andr_poi_map_super_marker_use_empty_view",
                object : TypeToken<Boolean>() {}.type,
                true
            )

    /**
     * True only when the config flag is true and RnMapEnv.isEnabled() also returns true. Because
     * && short-circuits, isEnabled() is not called at all when the flag is false, and false is
     * also the default.
     */
    val showDebugInfoConfig: Boolean
        get() = defaultCenter
            .getValueJustOnceNotNull(
                "andr_poi_map_show_debug_info",
                object : TypeToken<Boolean>() {}.type,
                false
            ) && RnMapEnv.isEnabled()
}
