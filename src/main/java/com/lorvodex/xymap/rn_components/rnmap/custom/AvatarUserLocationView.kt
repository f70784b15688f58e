/*
 * Draws the user's location marker as a 44dp frame holding a 24x34dp pin image with a 20dp round
 * avatar laid over it, both centred horizontally. The avatar is fetched through the image loader
 * service, starting in init and retried on each onLocationChanged until a bitmap has arrived. The
 * pending request handle lets a new load, or detaching from the window, cancel the older one.
 * rotateIcon turns only the pin and leaves the avatar upright, and setLocationIcon swaps the pin
 * image.
 */
package com.lorvodex.xymap.rn_components.rnmap.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.rn_components.R
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.rn_components.rnmap.utils.dpIntToPx
import com.lorvodex.xymap.rn_components.rnmap.utils.dpIntToPxInt
import com.lorvodex.xymap.rn_components.rnmap.utils.dpToPx
import com.lorvodex.xymap.service.BitmapCallback
import com.lorvodex.xymap.service.Cancellable

class AvatarUserLocationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {


    private val avatarView: MapRoundedImageView

    private val locationIcon: ImageView

    // 加载 avatar 的取消句柄，避免 View 被销毁后仍回调
    private var avatarRequest: Cancellable? = null


    companion object {
    }

    private var avatarBitmap: Bitmap? = null

    init {

        locationIcon = ImageView(context).apply {
            layoutParams = LayoutParams(24.dpIntToPxInt(), 34.dpIntToPxInt()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            // The pivot is 12dp across, half the pin's 24dp width, and 22dp down, half the 44dp
            // frame size rather than of the pin's own 34dp height.
            pivotX = 24.dpIntToPx() / 2f
            pivotY = 44.dpIntToPx() / 2f
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(R.drawable.red_map_my_location_rnmap)
        }

        avatarView = MapRoundedImageView(context).apply {
            layoutParams = LayoutParams(20.dpIntToPxInt(), 20.dpIntToPxInt()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = 12.dpIntToPxInt()
            }
            scaleType = ImageView.ScaleType.FIT_XY
            isCircle = true
            // A 0.5dp hairline border; the alpha is (255 * 0.05).toInt() = 12, so black at about
            // 5% opacity.
            setStroke(0.5f.dpToPx(), Color.argb((255 * 0.05).toInt(), 0, 0, 0))
        }

        layoutParams = LayoutParams(44.dpIntToPxInt(), 44.dpIntToPxInt()).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }

        addView(locationIcon)
        addView(avatarView)

        loadResources()
    }

    // region user avatar

    private fun loadResources() {
        // Once a bitmap is cached, later calls from onLocationChanged return here, so no request
        // follows a successful load.
        if (avatarBitmap != null) {
            return
        }
        val url = XYMap.getUserInfoService().getUserAvatarUrl() ?: ""
        // A null URL is mapped to empty and skipped with a warning, and nothing is retried until
        // the next onLocationChanged.
        if (url.isEmpty()) {
            MapLog.warn("AvatarUserLocationView", "loadResources->user avatar url is empty")
            return
        }
        // 若之前存在未完成的请求，先取消
        avatarRequest?.cancel()
        // 使用统一的 ImageLoaderService 加载用户头像
        avatarRequest = XYMap.getImageLoaderService().loadImage(
            url, 20.dpIntToPxInt(), 20.dpIntToPxInt(), object : BitmapCallback {
                override fun onSuccess2(bitmap: Bitmap) {
                    avatarBitmap = bitmap
                    avatarView.setImageBitmap(bitmap)
                    avatarRequest = null
                }

                override fun onFail(throwable: Throwable) {
                    MapLog.error(
                        "AvatarUserLocationView", "load avatar onFail", throwable
                    )
                    avatarRequest = null
                }

            })
    }


    fun rotateIcon(degree: Float, animate: Boolean) {
        // 如果尺寸为 0，直接忽略
        if (locationIcon.width == 0 || locationIcon.height == 0) return
        if (animate) {
            // The degree is an absolute rotation, not a delta; the animation eases to it over 250
            // ms.
            locationIcon.animate().rotation(degree).setDuration(250)
                .setInterpolator(DecelerateInterpolator()).start()
        } else {
            locationIcon.rotation = degree
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消未完成的头像加载请求
        avatarRequest?.cancel()
        // Reattaching does not restart the load; only a later onLocationChanged does.
        avatarRequest = null
    }

    fun setLocationIcon(icon: Bitmap) {
        locationIcon.setImageBitmap(icon)
    }

    fun onLocationChanged(location: XYLocation) {
        loadResources()
    }
}
