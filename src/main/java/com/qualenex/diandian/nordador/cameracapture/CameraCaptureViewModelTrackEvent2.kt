/*
 * Marks a page tracking builder as the camera capture page; the companion keeps one shared
 * instance because the builder step holds no state.
 */
package com.qualenex.diandian.nordador.cameracapture

import red.data.platform.tracker.TrackerModel

internal class CameraCaptureViewModelTrackEvent2 : Function1<TrackerModel.Page.Builder, Unit> {

    override fun invoke(builder: TrackerModel.Page.Builder) {
        builder.setPageInstance(TrackerModel.PageInstance.dots_camera_capture)
    }

    companion object {
        val instance = CameraCaptureViewModelTrackEvent2()
    }
}
