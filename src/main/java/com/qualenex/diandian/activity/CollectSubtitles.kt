/*
 * Suspends while collecting the chat subtitle flow into a SubtitleCollector bound to this
 * activity.
 */
package com.qualenex.diandian.activity

private suspend fun MainActivity2.collectSubtitles() {
    currentChatViewModel.subtitle.collect(SubtitleCollector(activity = this))
}
