/*
 * Passes a fixed set of identifier, build and version literals to BuildConfigUtils.configure when
 * apply is called.
 */
package com.qualenex.diandian.config

import com.qualenex.build_config.BuildConfigUtils
import com.lorvodex.robust.PatchProxy

object InitBuildConfig {
    fun apply() {
        // If the PatchProxy call returns true, apply returns without calling configure.
        if (PatchProxy.proxyVoid0Para(this, InitBuildConfig::class.java, 94593)) {
            return
        }
        BuildConfigUtils.configure(
            "com.qualenex.diandian",
            "release",
            4070801,
            "4.7.0",
            false,
            "remote"
        )
    }
}
