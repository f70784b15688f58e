package com.qualenex.diandian.activity

import com.qualenex.diandian.godcamera.model.GodCameraImageState
import kotlinx.coroutines.flow.FlowCollector

internal class GodCameraImageStateCollector(
    private val activity: MainActivity2
) : FlowCollector<GodCameraImageState?> {
    /**
     * The image state itself is unused; any change, even null, refreshes the recommendations.
     */
    override suspend fun emit(value: GodCameraImageState?) {
        activity.refreshRecommendations()
    }
}
