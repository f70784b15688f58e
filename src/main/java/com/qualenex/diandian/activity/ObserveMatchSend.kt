/*
 * Collects the match-send flow into a collector bound to this activity.
 */
package com.qualenex.diandian.activity

internal suspend fun MainActivity2.observeMatchSend() {
    val flow = godCameraViewModel.matchSendFlow()
    flow.collect(MatchSendCollector(this))
}
