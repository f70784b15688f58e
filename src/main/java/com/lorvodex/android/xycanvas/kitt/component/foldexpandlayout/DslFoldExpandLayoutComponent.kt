/*
 * Collapses its content to a height threshold and expands it again, animating between the two
 * heights. Children tagged as content, fold button and expand button are captured when appended,
 * and the two buttons get action handlers when attributes are bound. Layout props set the
 * threshold and the per-state extra bottom padding. Each measure pass measures the content at full
 * height and picks the original, folded or expanded state, which sets button visibility and the
 * measured height. The state is written to biz data so a diff update restores it; while an
 * animation runs, measuring keeps the current state and button visibility.
 */
package com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.view.DslFoldExpandLayout
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToString
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.util.LinkedList
import kotlin.math.roundToInt

/**
 * @description Fold  Component
 */
class DslFoldExpandLayoutComponent(context: CanvasContext) :
        DslLayoutComponent<DslLayoutView>(context) {

    /**
     * Type name under which this component is registered.
     */
    override fun type(): String = "FoldExpandLayout"

    /**
     * Child tagged "fold_expand_content"; when it is null, onMeasure falls back to the parent's
     * measuring and no folding happens.
     */
    private var contentComponent: DslComponent<out View>? = null

    private var clickToExpandComponent: DslComponent<out View>? = null

    private var clickToFoldComponent: DslComponent<out View>? = null

    /**
     * Full height in px (padding, margins, content, expanded extra padding), computed in each
     * measure pass; -1 until the first one.
     */
    private var expandHeight: Int = -1
    /**
     * Collapsed height in px; only computed when heightThreshold is set, otherwise it stays at its
     * last value.
     */
    private var foldHeight: Int = -1
    /**
     * Content height limit in px; -1 means no threshold, so content is always shown expanded with
     * both buttons hidden.
     */
    private var heightThreshold: Int = -1
    /**
     * In milliseconds, converted from the seconds value of "anim_duration".
     */
    private var animDuration: Long = 300L
    /**
     * One of the STATUS_* constants; starts as STATUS_AUTO.
     */
    private var status: Int = 1
    /**
     * Extra bottom space for the current state; onLayout adds it to the content's bottom and
     * updateLayout adds it to the bottom margin.
     */
    private var extraPaddingBottom: Int = 0
    /**
     * Used only on the first layout: false lets content above the threshold start expanded.
     */
    private var defaultFold: Boolean = true
    /**
     * True until the first measure pass ends, and again whenever no saved status is found in biz
     * data.
     */
    private var firstLayout: Boolean = true
    private var paddingBottomFold: Int = 0
    private var paddingBottomExpand: Int = 0
    private var paddingBottomOriginal: Int = 0
    /**
     * Set while a height animation runs; it stops onMeasure from changing status or button
     * visibility mid-animation.
     */
    private var animExecuting: Boolean = false

    companion object {
        // 自动 -> 根据 默认展开/收起、content 高度、height_threshold 来确定展开还是收起
        const val STATUS_AUTO = 1
        // 收起
        const val STATUS_FOLD = 2
        // 展开
        const val STATUS_EXPAND = 3
        // 原始 -> 不需要收起展开，原始状态
        const val STATUS_ORIGINAL = 4

        /**
         * Biz data key under which changeStatus saves the status and from which it is read back.
         */
        const val BIZ_KEY_STATUS = "status"
    }

    /**
     * Android view type created for this component.
     */
    override fun createViewInstance(): DslLayoutView {
        return DslFoldExpandLayout(context.context)
    }

    override fun diffUpdateComponent(newCom: Component<out View>) {
        super.diffUpdateComponent(newCom)
        //从业务属性中获fold、expend状态
        val status = getBizData(BIZ_KEY_STATUS)
        if (status == null) {
            firstLayout = true
            this.status = STATUS_AUTO
        } else if (status is Int) {
            firstLayout = false
            this.status = status
        }
    }

    override fun onAppendChild(child: DslComponent<out View>, index: Int) {
        super.onAppendChild(child, index)
        // Children are matched only by tag; a child with any other tag is added but takes no part
        // in folding.
        when (child.tag) {
            "fold_expand_content" -> {
                contentComponent = child
            }
            "click_to_fold" -> {
                clickToFoldComponent = child
            }
            "click_to_expand" -> {
                clickToExpandComponent = child
            }
        }
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        super.onBindAttributes(attributeMap)
        // Seconds to ms: "0.5" gives 500, and a missing value falls back to 0.3, giving 300.
        animDuration = (attributeMap["anim_duration"].safeToFloat(0.3f) * 1000).toLong()
        // click to expand
        clickToExpandComponent?.eventManager?.componentActionHandlers?.put(
                "action_click_to_expand",
                DslClickToExpandActionHandler()
        )
        // click to fold
        clickToFoldComponent?.eventManager?.componentActionHandlers?.put(
                "action_click_to_fold",
                DslClickToFoldActionHandler()
        )
    }

    override fun onDiffUpdateAttributes(
            newAttrsMap: Map<String, Any?>,
            oldAttrsMap: Map<String, Any?>,
            dyAttrsList: List<String>
    ) {
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, dyAttrsList)
        // Same conversion as in onBindAttributes, so changing the duration takes effect on a diff
        // update.
        animDuration = (newAttrsMap["anim_duration"].safeToFloat(0.3f) * 1000).toLong()
    }

    override fun onBindLayoutProps(layoutMap: Map<String, Any?>) {
        super.onBindLayoutProps(layoutMap)
        parseLayoutProps(layoutMap)
    }

    override fun onDiffUpdateLayoutProps(
            newLayoutMap: Map<String, Any?>,
            oldLayoutMap: Map<String, Any?>,
            dyLayoutList: List<String>
    ) {
        super.onDiffUpdateLayoutProps(newLayoutMap, oldLayoutMap, dyLayoutList)
        parseLayoutProps(newLayoutMap)
    }

    private fun parseLayoutProps(layoutMap: Map<String, Any?>) {
        // An unparseable value also falls back to -1, which turns the threshold off.
        heightThreshold =
                if (layoutMap.containsKey("height_threshold")) {
                    safeParseToPx(context, layoutMap["height_threshold"].safeToString(), -1.0f).toInt()
                } else {
                    -1
                }
        defaultFold = layoutMap["default_folded"].safeToBoolean(true)
        paddingBottomFold = safeParseToPx(context, layoutMap["padding_bottom_folded"].safeToString(), 0.0f).roundToInt()
        paddingBottomExpand = safeParseToPx(context, layoutMap["padding_bottom_expanded"].safeToString(), 0.0f).roundToInt()
        paddingBottomOriginal = safeParseToPx(context, layoutMap["padding_bottom_original"].safeToString(), 0.0f).roundToInt()
        // Same restore as in diffUpdateComponent, so new layout props keep a saved status instead
        // of resetting to AUTO.
        val status = getBizData(BIZ_KEY_STATUS)
        if (status == null) {
            firstLayout = true
            this.status = STATUS_AUTO
        } else if (status is Int) {
            firstLayout = false
            this.status = status
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (contentComponent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            firstLayout = false
            return
        }


        //todo 先只考虑垂直布局
        val lp = layoutParams

        val contentLp = contentComponent!!.layoutParams
        val contentWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                lp.paddingLeft + lp.paddingRight + contentLp.marginLeft + contentLp.marginRight,
                contentLp.layoutWidth)
        // UNSPECIFIED height lets the content report its full natural height, which is what the
        // threshold is compared against.
        contentComponent?.measure(contentWidthSpec,  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        clickToFoldComponent?.let {
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }

        clickToExpandComponent?.let {
            measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }

        val contentMeasuredHeight = contentComponent?.frame?.measuredHeight ?: 0
        // Example: paddings 10 and 10, content 400, expanded padding 20 and margins 5 and 5 give
        // 450.
        expandHeight = lp.paddingTop + contentMeasuredHeight + lp.paddingBottom + paddingBottomExpand + contentLp.marginTop + contentLp.marginBottom

        if (heightThreshold != -1) {
            // Unlike expandHeight, this leaves out the content's bottom margin. Example: threshold
            // 200, paddings 10 and 10, folded padding 20 and top margin 5 give 245.
            foldHeight = heightThreshold + lp.paddingTop + lp.paddingBottom + paddingBottomFold + contentLp.marginTop
        }

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // When the width is not exact, it wraps the content plus horizontal padding and margins.
        val width = when (widthMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                val contentWidth = contentComponent?.frame?.measuredWidth ?: 0
                contentWidth + (lp.paddingLeft + lp.paddingRight) + (contentLp.marginLeft + contentLp.marginRight)
            }
            MeasureSpec.EXACTLY -> {
                widthSize
            } else -> {
                0
            }
        }


        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST is treated like UNSPECIFIED: the full expandHeight is used without clamping it
        // to the given size.
        var height = when (heightMode) {
            MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST -> {
                expandHeight
            }
            MeasureSpec.EXACTLY -> {
                heightSize
            } else -> {
                0
            }
        }

        // With no threshold (-1), any content height is at least 0, so this branch is never taken.
        // Example: content 150 with threshold 200 shows at its natural height and hides both
        // buttons.
        if (!animExecuting && contentMeasuredHeight <= heightThreshold) {
            //不需要展开、收起功能，使用原始的测量结果
            height = contentMeasuredHeight + lp.paddingTop + lp.paddingBottom + paddingBottomOriginal +
                    contentLp.marginTop + contentLp.marginBottom

            //不需要展开、收起，隐藏 更多、收起 view
            updateClickComponentVisible(false, false)
            changeStatus(STATUS_ORIGINAL)
        } else {
            when (status) {
                STATUS_FOLD, STATUS_AUTO -> {
                    if (!animExecuting) {
                        // Without a threshold there is nothing to fold to, so AUTO or FOLD becomes
                        // EXPAND with both buttons hidden.
                        if (heightThreshold == -1) {
                            //根据高度，展开与收起来确定，展开的时候，隐藏更多、收起 view
                            updateClickComponentVisible(false, false)
                            //改变状态
                            changeStatus(STATUS_EXPAND)
                        } else {
                            // If the available height is already below foldHeight (for example a
                            // smaller EXACTLY spec), status and buttons are left unchanged.
                            if (height >= foldHeight) {
                                // Only the very first layout honors default_folded=false; later
                                // passes in FOLD or AUTO fold the content.
                                if (firstLayout && !defaultFold) {
                                    updateClickComponentVisible(true, false)
                                    changeStatus(STATUS_EXPAND)
                                } else {
                                    updateClickComponentVisible(false, true)
                                    changeStatus(STATUS_FOLD)
                                    // Fold state shows the expand button and cuts the height to
                                    // foldHeight.
                                    height = foldHeight
                                }
                            }
                        }
                    }
                }
                else -> {
                    // EXPAND or ORIGINAL with content above the threshold; ORIGINAL becomes EXPAND
                    // here.
                    if (!animExecuting) {
                        if (heightThreshold == -1) {
                            //根据高度，展开与收起来确定，展开的时候，隐藏更多、收起 view
                            updateClickComponentVisible(false, false)
                        } else {
                            //否则，展开的时候，显示收起 view
                            updateClickComponentVisible(true, false)
                        }
                        //改变状态
                        changeStatus(STATUS_EXPAND)
                    }
                }
            }
        }

        setMeasuredDimension(width, height)

        // Cleared after every pass, so default_folded only affects the first measure.
        firstLayout = false
    }

    /**
     * Saving to biz data lets a later diffUpdateComponent or parseLayoutProps restore this state.
     * STATUS_AUTO matches no branch and keeps the previous extraPaddingBottom.
     */
    private fun changeStatus(status: Int) {
        this.status = status

        //记录fold、expend状态，底部padding
        setBizData(BIZ_KEY_STATUS, status)
        when(status) {
            STATUS_FOLD -> {
                extraPaddingBottom = paddingBottomFold
            }
            STATUS_EXPAND -> {
                extraPaddingBottom = paddingBottomExpand
            }
            STATUS_ORIGINAL -> {
                extraPaddingBottom = paddingBottomOriginal
            }
        }
        updateLayout()
    }

    /**
     * Each button gets a copy of its attributes with only "visibility" replaced by "visible" or
     * "hidden", then is diff-updated with that one key listed as changed. The work is handed to
     * ThreadUtil.runOnUiThreadImmediately, because onMeasure calls this.
     */
    private fun updateClickComponentVisible(showFold: Boolean, showExpend: Boolean) {
        ThreadUtil.runOnUiThreadImmediately({
            clickToFoldComponent?.also {
                val attributeMaps = HashMap<String, Any?>().apply {
                    putAll(it.attributeMap)
                    put("visibility", if (showFold) "visible" else "hidden")
                }

                val diffAttr = LinkedList(listOf("visibility"))
                clickToFoldComponent?.let { fold ->
                    fold.onDiffUpdateAttributes(attributeMaps, fold.attributeMap, diffAttr)
                }
            }

            clickToExpandComponent?.also {
                val attributeMaps = HashMap<String, Any?>().apply {
                    putAll(it.attributeMap)
                    put("visibility", if (showExpend) "visible" else "hidden")
                }

                val diffAttr = LinkedList(listOf("visibility"))
                clickToExpandComponent?.let { expand ->
                    expand.onDiffUpdateAttributes(attributeMaps, expand.attributeMap, diffAttr)
                }
            }
        })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        //todo 先只考虑垂直布局
        val lp = layoutParams

        // Children are stacked only vertically; horizontal position comes from padding plus each
        // child's margin.
        var startPos = lp.paddingLeft
        contentComponent?.let {
            val left = startPos + it.layoutParams.marginLeft
            val top = lp.paddingTop + it.layoutParams.marginTop
            // The content frame is stretched down by extraPaddingBottom, so the extra space lies
            // inside the content's bounds.
            it.layout(left, top, left + it.measuredWidth, top + it.measuredHeight + extraPaddingBottom)
        }

        // Both buttons are pinned to the bottom edge at the same place; only their visibility
        // decides which one is seen.
        clickToFoldComponent?.also {
            val left: Int
            when {
                it.layoutParams.layoutGravity == Gravity.LEFT -> {
                    left = startPos + it.layoutParams.marginLeft
                }
                it.layoutParams.layoutGravity == Gravity.RIGHT -> {
                    left = measuredWidth - it.measuredWidth - lp.paddingRight - it.layoutParams.marginRight
                }
                else -> {
                    // Centered by default. Example: width 300, button 100 and paddingLeft 10 give
                    // left 110.
                    left = (measuredWidth - it.measuredWidth) / 2 + lp.paddingLeft + it.layoutParams.marginLeft
                }
            }
            val top: Int = (measuredHeight - it.measuredHeight - lp.paddingBottom - it.layoutParams.marginBottom)
            it.layout(left, top, left + it.measuredWidth, top + it.measuredHeight)
        }

        clickToExpandComponent?.also {
            val left: Int
            when {
                it.layoutParams.layoutGravity == Gravity.LEFT -> {
                    left = startPos + it.layoutParams.marginLeft
                }
                it.layoutParams.layoutGravity == Gravity.RIGHT -> {
                    left = measuredWidth - it.measuredWidth - lp.paddingRight - it.layoutParams.marginRight
                }
                else -> {
                    left = (measuredWidth - it.measuredWidth) / 2 + lp.paddingLeft + it.layoutParams.marginLeft
                }
            }
            val top: Int = (measuredHeight - it.measuredHeight - lp.paddingBottom - it.layoutParams.marginBottom)
            it.layout(left, top, left + it.measuredWidth, top + it.measuredHeight)
        }
    }

    /**
     * Re-applies the layout padding to the Android view. If the layout params are also
     * MarginLayoutParams, extraPaddingBottom is added to whatever bottom margin they already hold.
     */
    private fun updateLayout() {
        val lp = layoutParams
        androidView.setPadding(lp.paddingLeft, lp.paddingTop, lp.paddingRight, lp.paddingBottom)
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.bottomMargin += extraPaddingBottom
            androidView.layoutParams = lp
        }
    }

    private fun startAnimation(status: Int) {
        // Animates from the current measured height to the target; each frame writes a fixed
        // layoutHeight and requests a new layout.
        val viewSize = ValueAnimator.ofInt(frame.measuredHeight, if (status == STATUS_FOLD) foldHeight else expandHeight)
        viewSize.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.animatedValue as Int
            layoutParams.layoutHeight = animatedValue
            requestLayout()
        }
        viewSize.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                animExecuting = true
            }
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animExecuting = false
                // After expanding, the height goes back to WRAP_CONTENT so later content changes
                // can resize the view; after folding it stays fixed at foldHeight.
                if (status == STATUS_EXPAND) {
                    layoutParams.layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    requestLayout()
                }
            }
        })

        // The padding animator is skipped when both paddings are 0. Otherwise it runs from the
        // other state's padding to the target state's padding, in step with the height.
        val paddingBottomAnim = if (paddingBottomExpand == 0 && paddingBottomFold == 0) null else
            ValueAnimator.ofInt(
                    (if (status == STATUS_FOLD) paddingBottomExpand else paddingBottomFold),
                    (if (status == STATUS_FOLD) paddingBottomFold else paddingBottomExpand)
            ).apply {
                addUpdateListener { valueAnimator ->
                    val animatedValue = valueAnimator.animatedValue as Int
                    extraPaddingBottom = animatedValue
                    updateLayout()
                }
            }

        AnimatorSet().apply {
            if (paddingBottomAnim != null) {
                playTogether(viewSize, paddingBottomAnim)
            } else {
                playTogether(viewSize)
            }
            // The duration is set on the set, so both animators share it.
            duration = animDuration
            start()
        }
    }

    /**
     * A status equal to the current one is ignored. FOLD and EXPAND animate; any other value is
     * stored without animation or layout.
     */
    internal fun tryChangeFoldExpandStatus(status: Int) {
        if (this.status == status) return
        this.status = status
        when (status) {
            STATUS_FOLD -> {
                // Set before the animation starts so that the requestLayout below cannot re-decide
                // status or visibility before onAnimationStart sets it again.
                animExecuting = true
                startAnimation(status)
                requestLayout()
            }
            STATUS_EXPAND -> {
                animExecuting = true
                startAnimation(status)
                requestLayout()
            }
        }
    }

    /**
     * Exposes the current STATUS_* value.
     */
    fun getFoldExpandStatus() = status
}
