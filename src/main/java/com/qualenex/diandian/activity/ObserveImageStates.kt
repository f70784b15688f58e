/*
 * Collects the god-camera image state into a collector bound to this activity.
 */
package com.qualenex.diandian.activity

internal suspend fun MainActivity2.observeImageStates() {
    val flow = godCameraViewModel.imageState
    flow.collect(GodCameraImageStateCollector(this))
}
