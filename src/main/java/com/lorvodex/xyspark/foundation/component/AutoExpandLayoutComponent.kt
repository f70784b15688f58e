/*
 * Hosts one child, the last one, in an AutoExpandLayout whose height moves toward the child's
 * natural height, while the width follows the parent's measure spec. onBindAttributes reads the
 * mask and animation settings. onMeasure measures the child with no height limit and records that
 * target, then either reports the current animated height and starts heightAnimator, or jumps
 * straight to the target. Each animation frame updates currentHeight and requests layout, so
 * measure and layout repeat until the animator ends. A mask switched off while visible is only
 * hidden after the height change settles, optionally with a fade, and every layout posts a
 * height-changed event.
 */
package com.lorvodex.xyspark.foundation.component

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.lorvodex.xhstheme.SkinConfig
import kotlin.math.abs

/**
 * 高度自带动画，宽度填满
 */
class AutoExpandLayoutComponent(context: CanvasContext) :
    DslLayoutComponent<AutoExpandLayout>(context) {

    /**
     * expandedHeight is the target height, and currentHeight is the height actually reported and
     * laid out, which heightAnimator moves toward the target.
     */
    private var expandedHeight = 0
    private var currentHeight = 0
    /**
     * Cleared at the start of every onMeasure, so onBindAttributes sets heightAnimPending only
     * after a measure has run.
     */
    private var measuredOnce = true

    /** id 属性 */
    private var componentId: String = ""

    /** id 属性是否改变过 */
    private var idChanged = true

    /** 高度是否有动画 */
    private var heightUseAnim: Boolean = true

    /** 触发重新 requestLayout */
    private var heightAnimPending: Boolean = false

    /** 遮罩是否显示 */
    private var maskShown: Boolean = false

    /** 遮罩渐变消失动画标志 */
    private var pendingMaskAnim: Boolean = false
    /**
     * Pixel sizes come from safeParseToPx. maskInitialHeight becomes the view's total mask height
     * when the mask is newly shown.
     */
    private var maskGradientHeight = 0
    private var maskInitialHeight = 0
    private var maskMinHeight = 0
    private var maskMaxHeight = 0
    private var maskGradientColor = 0
    private var maskGradientColorDark = 0

    /**
     * Durations are in milliseconds. A positive per-pt value replaces the fixed duration by
     * scaling with the height change, and a missing value parses to 0.
     */
    private var heightExpandAnimDuration = 0L
    private var heightExpandAnimDurationPerPt = 0L
    private var heightFoldAnimDuration = 0L
    private var heightFoldAnimDurationPerPt = 0L
    private var maskUseAnim: Boolean = false
    private var maskShowAnimDuration: Long = 44L
    private var maskHideAnimDuration: Long = 44L

    /**
     * Each frame stores the animated Int and requests layout, and onMeasure then reports it
     * because isStarted is true. On end it lays out once more and runs any pending mask hide.
     */
    private val heightAnimator: ValueAnimator by lazy {
        ValueAnimator().apply {
            interpolator = INTERPOLATOR
            addUpdateListener {
                currentHeight = it.animatedValue as Int
                requestLayout()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    requestLayout()
                    startPendingMaskHide()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    private val maskHideAnimator: ValueAnimator by lazy {
        // Fades maskAlpha from 1 to 0. At the end drawMask takes maskShown, so a mask shown again
        // during the fade stays drawn.
        ValueAnimator.ofFloat(1f, 0f).apply {
            interpolator = INTERPOLATOR
            addUpdateListener {
                val value = it.animatedValue as Float
                androidView.maskAlpha = value
                androidView.invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    androidView.drawMask = maskShown
                    androidView.invalidate()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        super.onBindAttributes(attributeMap)

        // id
        val id = attributeMap["id"] as? String ?: ""
        if (componentId != id) {
            componentId = id
            idChanged = true
        }

        // 高度有动画的情况跳过第一次
        val heightUseAnim = parseBoolean(attributeMap["height_use_anim"], true)
        if (this.heightUseAnim != heightUseAnim) {
            this.heightUseAnim = heightUseAnim
            // If the flag is toggled after a measure, the next measure is forced down the animated
            // path, even when animation was just switched off.
            heightAnimPending = !measuredOnce
        }

        // 渐变色高度
        val showMask = parseBoolean(attributeMap["show_mask"], false)
        // A shown mask now turned off (true to false) sets pendingMaskAnim and keeps drawing until
        // the hide runs. Turning the mask on again overwrites the flag, so a hide that has not yet
        // run is dropped.
        val maskShowAnimPending = !maskShown && showMask
        pendingMaskAnim = maskShown && !showMask
        maskShown = showMask
        androidView.drawMask = showMask || pendingMaskAnim
        if (showMask) {
            // Restores full opacity in case an earlier fade left alpha below 1.
            androidView.maskAlpha = 1f
        }

        maskGradientHeight = safeParseToPx(
            context,
            attributeMap["mask_gradient_height"]
        ).toInt()

        maskInitialHeight = safeParseToPx(
            context,
            attributeMap["mask_initial_height"]
        ).toInt()

        maskMinHeight = safeParseToPx(
            context,
            attributeMap["mask_min_height"]
        ).toInt()

        maskMaxHeight = safeParseToPx(
            context,
            attributeMap["mask_max_height"]
        ).toInt()

        // A missing or unparseable color becomes 0.
        maskGradientColor = (attributeMap["mask_gradient_color"] as? String)?.toColorOrNull() ?: 0

        maskGradientColorDark = (attributeMap["mask_gradient_color_dark"] as? String)?.toColorOrNull() ?: 0

        heightExpandAnimDuration = attributeMap["height_expand_anim_duration"].parseLongWithDefault()

        heightExpandAnimDurationPerPt = attributeMap["height_expand_anim_duration_per_pt"].parseLongWithDefault()

        heightFoldAnimDuration = attributeMap["height_fold_anim_duration"].parseLongWithDefault()

        heightFoldAnimDurationPerPt = attributeMap["height_fold_anim_duration_per_pt"].parseLongWithDefault()

        maskUseAnim = parseBoolean(attributeMap["mask_use_anim"], false)

        // Falls back to 300 ms when the value is absent or not a numeric string.
        maskShowAnimDuration = parseLong(attributeMap["mask_show_anim_duration"], 300)

        maskHideAnimDuration = parseLong(attributeMap["mask_hide_anim_duration"], 300)

        if (showMask) {
            androidView.maskGradientHeight = maskGradientHeight
            // Picks the light or dark color by the current skin.
            androidView.setMaskGradientColor(if (SkinConfig.isLightSkin()) maskGradientColor else maskGradientColorDark)
            if (maskShowAnimPending) {
                // Only a newly shown mask resets its total height. An already visible mask keeps
                // its current total height.
                androidView.maskTotalHeight = maskInitialHeight
                androidView.invalidate()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Only the last child is placed. Layout stops if there is none or it is not a
        // DslComponent.
        val child = children.lastOrNull() as? DslComponent ?: return
        val containerLp = layoutParams
        val childLp = child.layoutParams
        val childLeft = containerLp.paddingLeft + childLp.marginLeft
        val childTop = containerLp.paddingTop + childLp.marginTop

        // The bottom edge is currentHeight, not childTop plus the measured height, so the child's
        // frame grows and shrinks with the animation.
        child.layout(
            childLeft,
            childTop,
            childLeft + child.frame.measuredWidth,
            currentHeight
        )

        // Posted so the event fires after the layout pass. It runs after every layout, including
        // each animation frame.
        androidView.post {
            dispatchHeightChanged()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measuredOnce = false
        val child = children.lastOrNull() as? DslComponent
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val containerLp = layoutParams
        val childLp = child.layoutParams
        val childWidthSize = getChildMeasureSpec(
            widthMeasureSpec,
            containerLp.paddingLeft + containerLp.paddingRight
                    + childLp.marginLeft + childLp.marginRight,
            childLp.layoutWidth
        )
        // UNSPECIFIED lets the child report its full natural height whatever the container's limit
        // is.
        val childHeightSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        child.measure(childWidthSize, childHeightSize)

        // Example: a child of 400 with padding 10+10 and margins 5+5 gives expandedHeight 430.
        expandedHeight = child.frame.measuredHeight + containerLp.paddingTop +
                containerLp.paddingBottom + childLp.marginTop + childLp.marginBottom

        if (heightUseAnim || heightAnimPending || heightAnimator.isStarted) {
            // 请求动画时期内期间马上请求重新布局，根据当前值给出宽高，然后触发动画
            setMeasuredDimension(
                getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                currentHeight
            )
            // Returns at once while the animator runs, so measures caused by frames do not restart
            // it. A target that changes mid-run is picked up by the measure after the
            // end-of-animation layout.
            startHeightAnimation()
        } else {
            // On the non-animated path the height jumps to the target and any pending mask hide
            // runs at once.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            currentHeight = expandedHeight
            startPendingMaskHide()
            setMeasuredDimension(
                getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                expandedHeight
            )
        }
    }

    override fun createViewInstance(): AutoExpandLayout {
        return AutoExpandLayout(context.context)
    }

    override fun type(): String {
        return "AutoExpandLayout"
    }

    /**
     * Example: per-pt 2 with a 300 px change at density 3 gives 100 dp, so 200 ms. A non-positive
     * per-pt uses the base duration, or 300 when the base is not positive.
     */
    private fun computeAnimDuration(
        durationPerPt: Long,
        durationBase: Long,
    ): Long {
        return if (durationPerPt > 0) {
            val heightDiffPx = abs(expandedHeight - currentHeight)
            val density = context.context.resources.displayMetrics.density
            val heightDiffDp = heightDiffPx / density
            (heightDiffDp * durationPerPt).toLong()
        } else {
            durationBase.takeIf { it > 0 } ?: 300L
        }
    }

    private fun parseBoolean(value: Any?, defaultValue: Boolean): Boolean {
        return when (value) {
            null -> defaultValue
            is Boolean -> value
            else -> {
                // Only the exact strings "true" and "false" are recognised. Any other value gives
                // the default.
                if (value.toString() == "true") true
                else if (value.toString() == "false") false
                else defaultValue
            }
        }
    }

    private fun parseLong(value: Any?, defaultValue: Long): Long {
        // Only String values are parsed, so numbers of other types fall back to the default.
        if (value !is String) return defaultValue
        return (value.toLongOrNull() ?: defaultValue)
    }

    private fun Any?.parseLongWithDefault(defaultValue: Long = 0): Long {
        return parseLong(this, defaultValue)
    }

    private fun startHeightAnimation() {
        if (heightAnimator.isStarted) return
        if (expandedHeight == currentHeight) {
            // No height change will run, so a pending mask hide starts now.
            startPendingMaskHide()
            return
        }

        heightAnimator.setIntValues(currentHeight, expandedHeight)

        // Growing uses the expand settings, and shrinking uses the fold settings.
        heightAnimator.duration = if (expandedHeight > currentHeight) {
            computeAnimDuration(heightExpandAnimDurationPerPt, heightExpandAnimDuration)
        } else {
            computeAnimDuration(heightFoldAnimDurationPerPt, heightFoldAnimDuration)
        }
        // Cleared only when an animation actually starts.
        heightAnimPending = false
        heightAnimator.start()
    }

    private fun startPendingMaskHide() {
        // Runs once per pending hide, because the flag is cleared afterwards, so later measures
        // and animation ends do not repeat it.
        if (!pendingMaskAnim) return
        if (maskUseAnim) {
            maskHideAnimator.duration = maskHideAnimDuration
            maskHideAnimator.start()
        } else {
            // drawMask is false here unless the mask has been shown again since the hide was
            // queued.
            androidView.drawMask = maskShown
            androidView.invalidate()
        }
        pendingMaskAnim = false
    }

    private fun dispatchHeightChanged() {
        // Sends the view's tag and currentHeight in pixels as a custom event.
        onEventTrigger(
            androidView,
            Action(
                "auto_expand_height_changed",
                mapOf("tag" to tag, "height" to currentHeight)
            ),
            EventType.CUSTOM_EVENT
        )
    }

    companion object {
        private val INTERPOLATOR = LinearInterpolator()
    }
}
