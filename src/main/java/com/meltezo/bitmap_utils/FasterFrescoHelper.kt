/*
 * Picks the listener implementations attached to Fresco image loads. The performance listeners are
 * used only when both XYUtilsCenter.monitorEnabled and FasterFresco.isPerformanceEnabled are true;
 * otherwise the wrapped listeners are returned. The request listener adds a third check on
 * PerformanceManager.
 */
package com.meltezo.bitmap_utils

import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.RequestListener
import com.meltezo.bitmap_utils.listener_wrapper.WrappedControllerListener
import com.meltezo.bitmap_utils.listener_wrapper.WrappedRequestListener
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.performance.PerformanceControllerListener
import com.meltezo.bitmap_utils.performance.PerformanceManager
import com.meltezo.bitmap_utils.performance.PerformanceRequestListener
import com.lorvodex.utils.XYUtilsCenter

/**
 * @description
 * Fresco优化控制器/监听器工厂
 */
object FasterFrescoHelper {
    fun createControllerListener(
            startTime: Long, requiredParams: RequiredParams, imageSrc: XhsBitmapUtils.ImageSource
    ): ControllerListener<ImageInfo> {
        return if (!XYUtilsCenter.monitorEnabled) {
            WrappedControllerListener(requiredParams, imageSrc)
        } else if (!FasterFresco.isPerformanceEnabled) {
            WrappedControllerListener(requiredParams, imageSrc)
        } else {
            // startTime is passed only here; the wrapped controller listener does not receive it.
            PerformanceControllerListener(startTime, requiredParams, imageSrc)
        }
    }

    fun createRequestListener(requiredParams: RequiredParams): RequestListener {
        return if (!XYUtilsCenter.monitorEnabled) {
            WrappedRequestListener(requiredParams)
        } else if (!FasterFresco.isPerformanceEnabled) {
            WrappedRequestListener(requiredParams)
        } else {
            // PerformanceRequestListener is chosen only when PerformanceManager.isEnabled()
            // returns false.
            if (!PerformanceManager.isEnabled()) PerformanceRequestListener(requiredParams)
            else WrappedRequestListener(requiredParams)
        }
    }
}
