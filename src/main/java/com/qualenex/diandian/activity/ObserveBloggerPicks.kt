package com.qualenex.diandian.activity

internal suspend fun MainActivity2.observeBloggerPicks() {
    val flow = godCameraViewModel.bloggerPickFlow()
    // Every emitted pick, including null, triggers a recommendation refresh.
    flow.collect(BloggerPickCollector(this))
}
