/*
 * Wraps a caller's Fresco controller listener to time each load and report the result. onSubmit
 * stores an ImageLoadInfo keyed by the controller id. When the final image is set, the elapsed
 * time is computed from that record and sent to the callback in extensionInfo, and the controller
 * is unbound from its URI in LoadTimeManager. The caller's own listener is notified last.
 */
package com.meltezo.bitmap_utils.listener_wrapper

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.meltezo.bitmap_utils.apm_report.LoadTimeManager
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.performance.ImageLoadInfo

open class WrappedControllerListener(private val requiredParams: RequiredParams, private val imageSrc: XhsBitmapUtils.ImageSource) : BaseControllerListener<ImageInfo>() {

    // 外界添加的 listener
    private var controllerListener = requiredParams.extensionInfo?.controllerListener

    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        // 计算总的耗时
        val loadTimeInfo: ImageLoadInfo? = LoadTimeManager.getImageLoadInfoMap()[id]
        // Time since createTime minus the span stored in resultCode by the request listener: 900
        // ms since creation with a resultCode of 300 gives 600. A value of -1 means no record
        // exists for this id.
        val costTime: Int = if (loadTimeInfo != null) {
            (System.currentTimeMillis() - loadTimeInfo.createTime - loadTimeInfo.resultCode).toInt()
        } else {
            -1
        }

        requiredParams.extensionInfo?.callback?.onResult(ImageResultInfo(id, imageInfo, costTime, imageSrc))
        LoadTimeManager.unbindController(id, requiredParams.realUri.toString())
        controllerListener?.onFinalImageSet(id, imageInfo, animatable)
    }

    override fun onFailure(id: String, throwable: Throwable?) {
        super.onFailure(id, throwable)
        BitmapLog.logThrowable(throwable)
        // Failure also unbinds the controller, and the callback gets only the id and the
        // throwable, with no timing.
        LoadTimeManager.unbindController(id, requiredParams.realUri.toString())
        requiredParams.extensionInfo?.callback?.onFailure(id, throwable)
        controllerListener?.onFailure(id, throwable)
    }

    override fun onRelease(id: String?) {
        super.onRelease(id)
        controllerListener?.onRelease(id)
    }

    override fun onSubmit(id: String, callerContext: Any?) {
        super.onSubmit(id, callerContext)
        LoadTimeManager.putImageLoadInfo(ImageLoadInfo(id))
        controllerListener?.onSubmit(id, callerContext)
    }

}
