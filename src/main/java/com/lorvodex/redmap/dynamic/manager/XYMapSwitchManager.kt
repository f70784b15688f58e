/*
 * Exposes map-related switches as properties of one object, read from the default config center
 * and from the experiment source. The downgrade scene set is read as soon as the object is
 * initialized. The other values are read on first access through lazy and then kept. Integer
 * experiment flags count as on only when the value is exactly 1.
 */
package com.lorvodex.redmap.dynamic.manager

import com.lorvodex.abtest.getValueJustOnce
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.configcenter.getValueNotNull

/**
 * 地图开关配置总控
 */
object XYMapSwitchManager {
    /**
     * 地图so动态加载降级场景集合
     */
    val downgradeSceneSet: Set<String> = defaultCenter.getValueNotNull<Set<String>>(
        key = "android_map_downgrade_scene_set",
        default = setOf()
    )


    /**
     * 地图so初始化优化开关
     */
    val amapInitOpt: Boolean by lazy {
        val protocol = xyExperiment
        // Any value other than 1, including the default -1, gives false.
        protocol.getValueJustOnce<Int>(
            key = "android_map_so_init_opt",
            default = -1
        ) == 1
    }

    /**
     * 地图初始化延期时间
     */
    val mapInitDelayMills: Long by lazy {
        val protocol = xyExperiment
        protocol.getValueJustOnce<Long>(
            key = "android_map_so_init_delay_mills",
            default = 0L
        )
    }

    /**
     * 地图使用缓存定位
     */
    val isMapUseCacheLocation: Boolean by lazy {
        val protocol = xyExperiment
        // Same rule as amapInitOpt: only 1 turns cache location on.
        protocol.getValueJustOnce<Int>(
            key = "andr_map_use_cache_location",
            default = -1
        ) == 1
    }

    /**
     * 远程rn router配置
     */
    val remoteRouterConfig: String by lazy {
        val center = defaultCenter
        return@lazy center.getValueJustOnceNotNull<String>(
            key = "android_rn_map_enter_url",
            default = ""
        )
    }

    /**
     * so失败时场景文案
     */
    val remoteSoLoadFailedText: String by lazy {
        val center = defaultCenter
        // Empty by default; XYMapUIManager shows its bundled string when this is empty and no
        // toast when it is "none".
        return@lazy center.getValueJustOnceNotNull<String>(
            key = "android_dynamic_so_map_load_failed",
            default = ""
        )
    }
}
