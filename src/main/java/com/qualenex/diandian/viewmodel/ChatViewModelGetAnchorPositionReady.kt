package com.qualenex.diandian.viewmodel

/**
 * Suspends until the view model's ready signal has completed; the completed value is discarded.
 */
suspend fun ChatViewModel.getAnchorPositionReady() {
    readyDeferred.await()
}
