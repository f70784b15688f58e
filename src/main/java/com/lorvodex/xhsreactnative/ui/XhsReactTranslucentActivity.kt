/*
 * Runs a React Native page in a see-through activity that opens and closes with view animations
 * instead of window transitions. Settings come from query parameters of the page name (rnAnimated,
 * rnCustomizeAnimated, direction, duration, shadowViewFullScreen), an A/B flag, and a HalfShadow
 * intent extra. onCreate clears the background, may insert a rounded shadow view at the bottom,
 * and may play an enter animation. closeAnimator or an edge swipe plays an exit animation whose
 * end calls finish, which turns off the system transition. getDirectionAnimRes maps a direction
 * name to the enter or exit resource for both paths.
 */
package com.lorvodex.xhsreactnative.ui

import android.animation.Animator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import com.lorvodex.android.page.monitor.util.TransparentPageVerticalAreaUtil
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.lorvodex.rn.spi.ui.IRNReactTransparent
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhsreactnative.R
import com.lorvodex.xhsreactnative.config.ReactAbHelper
import com.lorvodex.xhstheme.SkinManager

open class XhsReactTranslucentActivity : XhsReactActivity(), IRNReactTransparent {
    /**
     * The rounded view anchored to the bottom, added in onCreate when the HalfShadow extra asks
     * for it; it is null otherwise and after removeShadowView.
     */
    var shadowView: View? = null
    private var eventListener: ICrossPlatformEventListener? = null
    /**
     * The strip at the left edge, 20dp converted to px, where a swipe must start; at density 3
     * this is 60px.
     */
    private val edgeSwipeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
    /**
     * The least rightward travel from touch-down to lift before the page is dismissed: 30dp, or
     * 90px at density 3.
     */
    private val dismissSwipeDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics)
    /**
     * The raw X of a DOWN inside the edge strip; 0 means no edge swipe is armed.
     */
    private var touchStartX = 0f
    /**
     * Off by default, so dispatchTouchEvent passes every event straight through until a caller
     * sets it.
     */
    var swipeDismissEnabled = false

    // Radii in dp, converted to px in GradientDrawable order: top-left, top-right, bottom-right, bottom-left
    fun buildCornerRadii(topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float): FloatArray {
        // Each corner takes two entries, an x and a y radius, and both get the same value so the
        // corner is circular.
        val radii = FloatArray(8)
        radii[0] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLeft, Resources.getSystem().displayMetrics)
        radii[1] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topLeft, Resources.getSystem().displayMetrics)
        radii[2] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topRight, Resources.getSystem().displayMetrics)
        radii[3] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topRight, Resources.getSystem().displayMetrics)
        radii[4] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomRight, Resources.getSystem().displayMetrics)
        radii[5] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomRight, Resources.getSystem().displayMetrics)
        radii[6] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomLeft, Resources.getSystem().displayMetrics)
        radii[7] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomLeft, Resources.getSystem().displayMetrics)
        return radii
    }

    override fun closeAnimator() {
        val parsedUri = Uri.parse(getPageName())
        // A flag counts only when its parameter is present and equals "true", ignoring case; a
        // missing parameter or any other text gives false.
        val rnAnimated = parsedUri.getQueryParameter("rnAnimated")?.toBoolean() == true
        val rnCustomizeAnimated = parsedUri.getQueryParameter("rnCustomizeAnimated")?.toBoolean() == true
        val customizeEnable = ReactAbHelper.instance.isCustomizeAnimationEnabled
        // All three switches must be on; otherwise the page closes at once with no exit animation.
        if (customizeEnable && rnAnimated && rnCustomizeAnimated) {
            // The default "downToUp" falls to the else branch of getDirectionAnimRes, which gives
            // the bottom exit animation.
            val direction = parsedUri.getQueryParameter("direction") ?: "downToUp"
            // The value is in milliseconds; toLong throws on anything that is not an integer.
            val duration = parsedUri.getQueryParameter("duration")?.toLong() ?: 300L
            // Posting puts the animation on the UI queue behind any pending layout; finish is
            // called only from onAnimationEnd.
            rootView.post {
                val animation = AnimationUtils.loadAnimation(this, getDirectionAnimRes(direction, false))
                animation.duration = duration
                rootView?.startAnimation(animation)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) = Unit
                    override fun onAnimationEnd(animation: Animation?) {
                        finish()
                    }

                    override fun onAnimationRepeat(animation: Animation?) = Unit
                })
            }
        } else {
            finish()
        }
    }

    override fun prepareReactViewContainer() {
       // This does not call super; preparing the container here only shows the React dev menu.
       showReactDevMenu()
    }

    // A swipe that starts near the left edge slides the page down and closes it
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (swipeDismissEnabled) {
            when (ev?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Only a DOWN inside edgeSwipeWidth arms the swipe; a DOWN elsewhere leaves
                    // touchStartX unchanged, and it is 0 after any UP that did not dismiss.
                    if ((ev.rawX) <= edgeSwipeWidth) {
                        touchStartX = ev.rawX
                    }
                }
                MotionEvent.ACTION_UP -> {
                    val distance = ev.rawX - touchStartX
                    // Example at density 3: DOWN at 40px and UP at 140px gives 100 ≥ 90, so the
                    // page slides down; UP at 120px gives 80, so the event passes on. A start at
                    // exactly 0 never arms the swipe.
                    if (touchStartX > 0 && distance >= dismissSwipeDistance) {
                        // Moves the root down by its own height so it leaves the screen, then
                        // finishes when the 300ms eased slide ends.
                        rootView.animate()
                            .translationY(rootView.height.toFloat())
                            .setDuration(300)
                            .setInterpolator(PathInterpolator(0.65f, 0f, 0.35f, 1f))
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) = Unit
                                override fun onAnimationEnd(animation: Animator) = finish()
                                override fun onAnimationCancel(animation: Animator) = Unit
                                override fun onAnimationRepeat(animation: Animator) = Unit
                            })
                            .start()
                        // Consuming the UP keeps the views below from treating it as a tap.
                        return true
                    }
                    // Disarms after every lift that does not dismiss, so the next gesture must
                    // start at the edge again.
                    touchStartX = 0f
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()
        // With the window exit transition off, the view animations are the only motion the user
        // sees.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the window enter transition in the same way.
        overridePendingTransition(0, 0)
        // 0 is fully transparent ARGB, so the activity below shows through.
        rootView.setBackgroundColor(0)
        val shadowFullScreen = Uri.parse(getPageName()).getQueryParameter("shadowViewFullScreen")?.toBoolean() == true
        if (shadowFullScreen) {
            // Lets the container and root draw under the system bars instead of being inset.
            container.fitsSystemWindows = false
            rootView.fitsSystemWindows = false
        }
        val attr = intent.getSerializableExtra("halfShadowAttr") as? HalfShadow
        val rootView = rootView
        if (attr?.halfShadow == true) {
            val drawable = GradientDrawable().apply {
                setColor(attr.halfShadowColor)
                // Only the top corners are rounded; the bottom edge meets the edge of the screen.
                cornerRadii = buildCornerRadii(attr.halfShadowCorner, attr.halfShadowCorner, 0f, 0f)
            }
            // halfShadowHeight is a fraction of the screen height: 0.5 on a 2400px screen gives
            // 1200px.
            val viewHeight = UIUtil.getScreenHeight(this) * attr.halfShadowHeight
            shadowView = View(rootView.context).apply {
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, viewHeight.toInt())
                (layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM
                background = drawable
            }

            // Inserted just below the last child, so the shadow is drawn behind that child.
            rootView.addView(shadowView, rootView.childCount - 1)
            if (attr.halfAnimated) {
                val parsedUri = Uri.parse(getPageName())
                val rnAnimated = parsedUri.getQueryParameter("rnAnimated")?.toBoolean() == true
                val rnCustomizeAnimated = parsedUri.getQueryParameter("rnCustomizeAnimated")?.toBoolean() == true
                val duration = parsedUri.getQueryParameter("duration")?.toLong() ?: 300L
                // Uses the same three switches as closeAnimator; otherwise it plays bottom-in,
                // still with the query duration (300ms by default).
                val animation = if (rnAnimated && rnCustomizeAnimated && ReactAbHelper.instance.isCustomizeAnimationEnabled) {
                    val direction = parsedUri.getQueryParameter("direction") ?: "downToUp"
                    android.view.animation.AnimationUtils.loadAnimation(this, getDirectionAnimRes(direction, true))
                } else {
                    android.view.animation.AnimationUtils.loadAnimation(
                        this, R.anim.xyreactnative_rnview_bottom_in)
                }
                animation.duration = duration
                rootView.startAnimation(animation)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the bridge listener if one was set.
        eventListener?.let {XhsCPEventBridge.unregisterEvent(it)}
    }

    override fun onSkinChange(skinManager: SkinManager?, oldSkin: Int, newSkin: Int) {
        super.onSkinChange(skinManager, oldSkin, newSkin)
        // Set again after the parent's skin handling so the page stays transparent after a theme
        // change.
        rootView.setBackgroundColor(0)
    }

    override fun getCurrentSceneBackgroundColor(): Int {
        // Transparent, matching the cleared root background.
        return 0
    }

    override fun adjustCaptureRect(capture: Bitmap, rect: Rect): Rect {
        return TransparentPageVerticalAreaUtil.trimTransparentTop(capture, rect)
    }

    // Nothing is added to the parent for a translucent page
    fun addCustomViews(parent: ViewGroup) {
    }

    fun removeShadowView() {
        // Runs on the UI queue; clearing the field makes any later call do nothing.
        rootView.post {
            val rootView = rootView
            shadowView?.let {
                rootView.removeView(it)
                shadowView = null
            }
        }
    }

    /**
     * Unknown names, including "downToUp", map to the bottom pair; for example, ("leftToRight",
     * false) gives left_out.
     */
    fun getDirectionAnimRes(direction: String, isEnter: Boolean) =
        when (direction) {
            "upToDown" -> if (isEnter) R.anim.xyreactnative_rnview_top_in else R.anim.xyreactnative_rnview_top_out
            "leftToRight" -> if (isEnter) R.anim.xyreactnative_rnview_left_in else R.anim.xyreactnative_rnview_left_out
            "rightToLeft" -> if (isEnter) R.anim.xyreactnative_rnview_right_in else R.anim.xyreactnative_rnview_right_out
            else -> if (isEnter) R.anim.xyreactnative_rnview_bottom_in else R.anim.xyreactnative_rnview_bottom_out
        }
}
