/*
 * Republishes each render prefab load report through a BehaviorSubject, which keeps the latest
 * report and replays it to every new subscriber.
 */
package com.lorvodex.capa.camerakit.listener

import com.lorvodex.library.videoedit.callback.IXavRenderInfoReportListener
import com.lorvodex.library.videoedit.define.XavRenderPrefabLoadInfo
import io.reactivex.subjects.BehaviorSubject

class RenderInfoReportListener : IXavRenderInfoReportListener {

    val infoSubject: BehaviorSubject<XavRenderPrefabLoadInfo> = BehaviorSubject.create()

    override fun notifyRenderInfo(info: XavRenderPrefabLoadInfo) {
        infoSubject.onNext(info)
    }
}
