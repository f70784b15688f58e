/*
 * Collects the blogger pick state into a collector bound to this activity.
 */
package com.qualenex.diandian.activity

internal suspend fun MainActivity2.observeBloggerPicks() {
    val flow = godCameraViewModel.bloggerPickState
    flow.collect(BloggerPickCollector(this))
}
