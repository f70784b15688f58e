/*
 * Function object that forwards prefab load info to the kit's ApmTracker. Its type accepts null,
 * but a null argument throws NullPointerException at the !! assertion.
 */
package com.lorvodex.capa.camerakit

import com.lorvodex.library.videoedit.define.XavRenderPrefabLoadInfo

class PrefabLoadReporter(private val kit: CameraKit) : (XavRenderPrefabLoadInfo?) -> Unit {

    override fun invoke(loadInfo: XavRenderPrefabLoadInfo?) {
        reportPrefabLoad(loadInfo)
    }

    private fun reportPrefabLoad(loadInfo: XavRenderPrefabLoadInfo?) {
        kit.apmTracker.trackPrefabLoad(loadInfo!!)
    }
}
