package com.qualenex.diandian.activity

internal suspend fun MainActivity2.observeImageStates() {
    val flow = godCameraViewModel.imageStateFlow()
    // This suspends until the flow completes or this coroutine is cancelled.
    flow.collect(GodCameraImageStateCollector(this))
}
