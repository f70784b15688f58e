/*
 * Reads React Native container switches from an experiment source and a config center, each with a
 * fallback default. Only the companion's flag is cached, when the companion is first used; every
 * other member queries its source again on each access.
 */
package com.lorvodex.xhsreactnative.config

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.configcenter.getDefaultCenter

class ReactAbHelper private constructor() {
    companion object {
        @JvmField
        val instance = ReactAbHelper()

        /**
         * Read once when the companion is initialized, so later changes to this experiment are not
         * seen; defaults to 0.
         */
        private val fixMissRemoveRootView: Int =
            getXyExperiment().getValueJustOnce("andr_rn_fix_miss_remove_root_view", object: TypeToken<Int>(){}.type, 0)
    }

    val fixMissRemoveRootView: Int get() = Companion.fixMissRemoveRootView
    //RN容器是否开启自定义转场动画
    val isCustomizeAnimationEnabled: Boolean get() =
        getXyExperiment().getValueJustOnce("andr_rn_container_customize_animation",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    /**
     * With config {"home":{"block_versions":["1.0"]}}, "home" gives ["1.0"]; an absent bundle type
     * or block_versions field gives null.
     */
    fun getBlockVersions(bundleType: String): List<String>? {
        val blockList = getDefaultCenter().getValueJustOnceNotNull(
                "andr_rn_block_version_config",
                object : TypeToken<JsonObject>() {}.type,
                JsonObject()
        ).getAsJsonObject(bundleType)
        return blockList?.get("block_versions")?.asJsonArray?.map { it.asString }
    }
    val minVersionBlockList: List<String>
        get() = getDefaultCenter().getValueJustOnceNotNull<ArrayList<String>>(
                "andr_rn_min_version_block_list",
                object: TypeToken<ArrayList<String>>(){}.type,
                arrayListOf()
        )
    /**
     * Same per-bundle layout: {"home":{"min_version":"2.3"}} gives "2.3" for "home" and null for
     * any other type.
     */
    fun getMinVersion(bundleType: String): String? {
        return getDefaultCenter().getValueJustOnceNotNull<JsonObject>(
                "andr_rn_min_version_config",
                object: TypeToken<JsonObject>(){}.type,
                JsonObject()
        ).getAsJsonObject(bundleType)?.get("min_version")?.asString
    }
    /**
     * Falls back to true, so loading shows unless the config says otherwise.
     */
    val isViewShowLoading: Boolean
        get() = getDefaultCenter().getValueJustOnceNotNull<Boolean>(
                "andr_rn_view_show_loading",
                object: TypeToken<Boolean>(){}.type,
                true
        )
}
