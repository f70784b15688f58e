/*
 * Service that hands out React Native views. Each createRnView call first runs the RN init guard
 * for the activity, then builds a new DotsRNContainerView and initializes it with the URL, the
 * callbacks and the optional size.
 */
package com.qualenex.diandian.reactnative

import android.app.Activity
import android.lorvodex.com.spi.rn.IRNViewContainerProxy
import com.lorvodex.rn.spi.IRnBundleCallback
import com.lorvodex.rn.spi.IRnView
import com.lorvodex.rn.spi.IRnViewCallback
import com.qualenex.diandian.guard.RnInitGuard
import com.lorvodex.spi.service.anno.Service

@Service
class DotsRNViewContainerProxy : IRNViewContainerProxy {
    override fun createRnView(
        activity: Activity,
        url: String,
        iRnViewCallback: IRnViewCallback?,
        iRnBundleCallback: IRnBundleCallback?,
        isBottomSheet: Boolean?,
        widthSize: Int?,
        heightSize: Int?
    ): IRnView {
        RnInitGuard.ensureInitialized(activity)
        val container = DotsRNContainerView(activity)
        // Width and height pass through unchecked. The view ignores them unless both are positive.
        container.init(url, iRnViewCallback, iRnBundleCallback, widthSize, heightSize)
        return container
    }
}
