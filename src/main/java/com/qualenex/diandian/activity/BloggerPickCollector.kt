/*
 * Refreshes the activity's recommendations each time a blogger pick is emitted.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.godcamera.bean.BloggerPick
import kotlinx.coroutines.flow.FlowCollector

internal class BloggerPickCollector(
    private val activity: MainActivity2
) : FlowCollector<BloggerPick?> {
    override suspend fun emit(value: BloggerPick?) {
        // The emitted value, even null, is ignored.
        activity.refreshRecommendations()
    }
}
