/*
 * Draws the user-location marker: a direction arrow image with a round 20dp avatar laid over it
 * inside a 44dp square. The init block builds and positions both children, then starts loading the
 * avatar. loadResources fetches the avatar through FrescoUtil, tracking the pending request in
 * loadDisposable and the result in avatarBitmap. onLocationUpdate retries the load until a bitmap
 * arrives, rotateArrow turns the arrow, and onDetachedFromWindow disposes a pending load.
 */
package com.lorvodex.redmap.basepoimap.marker.views.customview

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.spi.IUserService
import com.lorvodex.redmap.utils.FrescoUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.getService
import com.lorvodex.xymap.core.model.XYLocation
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmOverloads

/**
 * Each public method and override first offers its call to PatchProxy and stops there when the
 * proxy handles it.
 */
class AvatarUserLocationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        // 箭头旋转动画时长
        private const val ARROW_ANIMATION_DURATION = 250L

        private const val TAG = "AvatarUserLocationView"
    }

    /**
     * Arrow child, which rotateArrow turns around the avatar's centre.
     */
    private val directionView: ImageView

    private val avatarView: MapRoundedImageView

    /**
     * Set only by a successful load; while it is non-null, loadResources returns at once.
     */
    private var avatarBitmap: Bitmap? = null

    /**
     * Pending avatar request. It is cleared when the request succeeds, fails, or the view is
     * detached.
     */
    private var loadDisposable: Disposable? = null


    init {
        directionView = ImageView(context)
        directionView.layoutParams = LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics).toInt()).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // The pivot is (12dp, 22dp) within the arrow. The arrow is centred horizontally, and the
        // avatar's centre lies 12dp of top margin plus 10dp, that is 22dp, down. The arrow
        // therefore turns around the avatar's centre.
        directionView.pivotX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics) / 2f
        directionView.pivotY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, Resources.getSystem().displayMetrics) / 2f
        directionView.setImageResource(R.drawable.red_map_my_location_rnmap)

        avatarView = MapRoundedImageView(context).apply {
            layoutParams = LayoutParams(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
            }
            circle = true
            // Circular avatar with a 0.5dp outline of black at alpha 12 out of 255.
            setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5f, Resources.getSystem().displayMetrics), Color.argb(12, 0, 0, 0))
        }

        // The whole marker is 44dp square and centred horizontally in its parent.
        layoutParams = LayoutParams(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, Resources.getSystem().displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, Resources.getSystem().displayMetrics).toInt()).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }

        addView(directionView)
        addView(avatarView)

        loadResources()
    }

    private fun loadResources() {
        if (PatchProxy.proxyVoid0Para(this, AvatarUserLocationView::class.java, 9671)) {
            return
        }
        if (avatarBitmap != null) return
        // The user name from IUserService is passed to FrescoUtil as the image source. A missing
        // service or an empty name logs and skips the load, leaving avatarBitmap null so that a
        // later onLocationUpdate tries again.
        val redId = IUserService::class.getService()?.getUserName() ?: ""
        if (redId.isEmpty()) {
            MapLog.logInfo(TAG, "loadResources->user avatar url is empty")
            return
        }
        // An earlier pending request is disposed before a new one starts, so overlapping location
        // updates do not stack requests.
        loadDisposable?.dispose()
        // The bitmap is requested at no more than 20dp each way, matching the avatar child's size.
        val maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics).toInt()
        loadDisposable = FrescoUtil.loadBitmap(redId, maxSize, maxSize, object : FrescoUtil.Callback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                if (PatchProxy.proxyVoid1Para(result, this, javaClass, 9644)) {
                    return
                }
                // Storing the bitmap makes later loadResources calls return early.
                avatarBitmap = result
                avatarView.setImageBitmap(result)
                loadDisposable = null
            }

            override fun onFail(throwable: Throwable) {
                if (PatchProxy.proxyVoid1Para(throwable, this, javaClass, 9648)) {
                    return
                }
                MapLog.logError(TAG, "load avatar onFail", throwable)
                // A failure leaves avatarBitmap null, so the next location update retries the
                // load.
                loadDisposable = null
            }
        })
    }

    fun rotateArrow(rotation: Float, animated: Boolean) {
        if (PatchProxy.proxyVoid2Para(rotation, animated, this, AvatarUserLocationView::class.java, 9666)) {
            return
        }
        // Before the arrow has been laid out the call is ignored, and the requested rotation is
        // not kept for later.
        if (directionView.width == 0 || directionView.height == 0) return

        if (animated) {
            // Animates to the absolute angle over 250ms with deceleration; without animation the
            // angle is set at once.
            directionView.animate()
                    .rotation(rotation)
                    .setDuration(ARROW_ANIMATION_DURATION)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
        } else {
            directionView.rotation = rotation
        }

    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, AvatarUserLocationView::class.java, 9669)) {
            return
        }
        super.onDetachedFromWindow()
        // Disposes a pending load when the view leaves the window. Because avatarBitmap stays
        // null, a later location update starts a new one.
        loadDisposable?.dispose()
        loadDisposable = null
    }

    /**
     * The location itself is unused. Each update only retries the avatar load, which does nothing
     * once a bitmap is stored.
     */
    fun onLocationUpdate(location: XYLocation) {
        if (PatchProxy.proxyVoid1Para(location, this, AvatarUserLocationView::class.java, 9668)) {
            return
        }
        loadResources()
    }
}
