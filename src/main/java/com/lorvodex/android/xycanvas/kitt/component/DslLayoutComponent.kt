/*
 * Base for container components whose Android view is a ViewGroup: it turns parent measure specs
 * into child specs, applies border, corner, clipping and shadow attributes to a DslLayoutView, and
 * keeps a zIndex-based drawing order for its children. onViewCreated binds the component to its
 * DslLayoutView. onBindAttributes sends every key through updateLayoutViewAttrs, while
 * onDiffUpdateAttributes sends only border and radius keys whose values changed.
 * resetChildDrawingOrder rebuilds childDrawOrderMap and clears the flag that
 * needResetChildDrawOrder sets.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittContainer
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToString

abstract class DslLayoutComponent<V : ViewGroup> : DslComponent<V> {

    /**
     * Set by needResetChildDrawOrder, read by isNeedResetChildDrawOrder and cleared only by
     * resetChildDrawingOrder once the map is rebuilt.
     */
    private var needResetChildDrawOrder = false

    // 绘制顺序 -> 子组件原始下标
    internal var childDrawOrderMap: Map<Int, @JvmSuppressWildcards Int>? = null

    /**
     * The JvmName gives these functions JVM names that differ from the property's own accessors,
     * which would otherwise have the same signatures.
     */
    @JvmName("setChildDrawOrderMapFun")
    internal fun setChildDrawOrderMap(childDrawOrderMap: Map<Int, @JvmSuppressWildcards Int>?) {
        this.childDrawOrderMap = childDrawOrderMap
    }

    @JvmName("getChildDrawOrderMapFun")
    internal fun getChildDrawOrderMap() = this.childDrawOrderMap

    constructor(context: CanvasContext) : super(context)

    fun getChildCount(): Int {
        return children.size
    }

    /**
     * The cast is unchecked, and index must lie in 0 until getChildCount().
     */
    fun getChildAt(index: Int): DslComponent<View> {
        return children[index] as DslComponent<View>
    }

    /**
     * childDimension uses ViewGroup.LayoutParams values: -1 is MATCH_PARENT, -2 is WRAP_CONTENT,
     * and zero or more is a fixed size. For example, EXACTLY 300 with padding 20 and -2 gives
     * AT_MOST 280. Any other negative value leaves size 0 in UNSPECIFIED mode.
     */
    open fun getChildMeasureSpec(spec: Int, padding: Int, childDimension: Int): Int {
        val specMode = View.MeasureSpec.getMode(spec)
        val specSize = View.MeasureSpec.getSize(spec)
        // Clamped so that padding larger than the parent size yields 0, not a negative size.
        val size = (specSize - padding).coerceAtLeast(0)
        var resultSize = 0
        var resultMode = 0

        when (specMode) {
            View.MeasureSpec.EXACTLY -> {
                if (childDimension >= 0) {
                    resultSize = childDimension
                    resultMode = View.MeasureSpec.EXACTLY
                } else if (childDimension == -1) {
                    resultSize = size
                    resultMode = View.MeasureSpec.EXACTLY
                } else if (childDimension == -2) {
                    resultSize = size
                    resultMode = View.MeasureSpec.AT_MOST
                }
            }
            View.MeasureSpec.AT_MOST -> {
                if (childDimension >= 0) {
                    resultSize = childDimension
                    resultMode = View.MeasureSpec.EXACTLY
                } else if (childDimension == -1) {
                    resultSize = size
                    resultMode = View.MeasureSpec.AT_MOST
                } else if (childDimension == -2) {
                    resultSize = size
                    resultMode = View.MeasureSpec.AT_MOST
                }
            }
            View.MeasureSpec.UNSPECIFIED -> {
                if (childDimension >= 0) {
                    resultSize = childDimension
                    resultMode = View.MeasureSpec.EXACTLY
                } else if (childDimension == -1) {
                    resultSize = size
                    resultMode = View.MeasureSpec.UNSPECIFIED
                } else if (childDimension == -2) {
                    resultSize = size
                    resultMode = View.MeasureSpec.UNSPECIFIED
                }
            }
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode)
    }

    override fun onViewCreated(viewInstance: V) {
        super.onViewCreated(viewInstance)
        // Binding lets the layout view keep a reference to this component.
        val layoutView: View? = androidView
        if (layoutView is DslLayoutView) {
            layoutView.bindComponent(this as DslLayoutComponent<ViewGroup>)
        }
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        updateLayoutViewAttrs(attributeMap, keys = attributeMap.keys)
    }

    private fun updateLayoutViewAttrs(attributeMap: Map<String, Any?>, keys: Set<String>) {
        // If any border key is present, all border values are read again from the map, so absent
        // ones fall back to their parsed defaults.
        if (keys.contains("border_width") || keys.contains("corners") ||
            keys.contains("radius") || keys.contains("borderRadius") || keys.contains("border_color") || keys.contains("border_color_dark")
        ) {
            var borderColor = attributeMap["border_color"].safeToString()
            val borderColorDark = attributeMap["border_color_dark"].safeToString()
            // The dark color is used only in dark mode and only when it is non-empty.
            if (isDarkMode() && borderColorDark.isNotEmpty()) {
                borderColor = borderColorDark
            }
            val borderWidth = safeParseToPx(context, attributeMap["border_width"].safeToString())

            // radius takes precedence whenever its key exists, even if its value parses to 0.
            val radius = if (attributeMap.containsKey("radius")) {
                safeParseToPx(context, attributeMap["radius"].safeToString())
            } else {
                safeParseToPx(context, attributeMap["borderRadius"].safeToString())
            }
            val corners = attributeMap["corners"] as? List<*>
            val radii = corners?.map {
                safeParseToPx(context, it.toString())
            } ?: emptyList()
            // Exactly four corner entries are used as given. Otherwise a positive radius is used
            // for all four corners: a three-entry corners list with radius 8px gives [8, 8, 8, 8].
            // An empty array means no radius.
            val radiusArray = if (radii.size == 4) {
                radii.toFloatArray()
            } else if (radius > 0) {
                floatArrayOf(radius, radius, radius, radius)
            } else {
                FloatArray(0)
            }

            (androidView as? DslLayoutView)?.setCornerAndStroke(
                corners = radiusArray,
                strokeWidth = borderWidth,
                strokeColor = borderColor
            )
        }

        // The per-corner keys are applied after the combined call, so each one overrides that
        // single corner.
        if (keys.contains("border_top_left_radius")) {
            (androidView as? DslLayoutView)?.setTopLeftRadius(
                safeParseToPx(
                    context,
                    attributeMap["border_top_left_radius"]
                )
            )
        }

        if (keys.contains("border_top_right_radius")) {
            (androidView as? DslLayoutView)?.setTopRightRadius(
                safeParseToPx(
                    context,
                    attributeMap["border_top_right_radius"]
                )
            )
        }

        if (keys.contains("border_bottom_left_radius")) {
            (androidView as? DslLayoutView)?.setBottomLeftRadius(
                safeParseToPx(
                    context,
                    attributeMap["border_bottom_left_radius"]
                )
            )
        }

        if (keys.contains("border_bottom_right_radius")) {
            (androidView as? DslLayoutView)?.setBottomRightRadius(
                safeParseToPx(
                    context,
                    attributeMap["border_bottom_right_radius"]
                )
            )
        }

        // Either key runs this block, but clipChildren is read only from clip_to_bounds.
        if (keys.contains("clip_to_bounds") || keys.contains("overflow")) {
            val clipChildren = attributeMap["clip_to_bounds"].safeToBoolean()
            (view as? ViewGroup)?.clipChildren = clipChildren

            // Propagation happens only when clipping is switched off and the DslExpUtils flag
            // allows it, so ancestors stop cutting off overflowing content.
            if (!clipChildren && DslExpUtils.enableClipChildrenPropagation()) {
                propagateClipChildrenToAncestors(false)
            }
        }

        if (keys.contains("clip_to_padding")) {
            (view as? ViewGroup)?.clipToPadding = attributeMap["clip_to_padding"].safeToBoolean()
        }

        // This step runs on every call, including diff updates with no border keys. The parent and
        // grandparent layouts stop clipping so the shadow is not cut off.
        if (shadow != null) {
            if (androidView is DslLayoutView) {
                val dslLayoutComponent: Component<out View>? = parent
                if (dslLayoutComponent is DslLayoutComponent<*>) {
                    dslLayoutComponent.updateClipToBounds(false)
                }
                val parentOfParent: Component<out View>? = parent?.parent
                val parentLayout =
                    if (parentOfParent is DslLayoutComponent<*>) parentOfParent else null
                if (parentLayout != null) {
                    parentLayout.updateClipToBounds(false)
                }
                (androidView as DslLayoutView).setShadow(shadow!!)
            }
        } else {
            (androidView as? DslLayoutView)?.setShadow(null)
        }

    }

    override fun onDiffUpdateAttributes(
        newAttrsMap: Map<String, Any?>,
        oldAttrsMap: Map<String, Any?>,
        dyAttrsList: List<String>
    ) {
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, dyAttrsList)

        // Only listed border and radius keys whose new and old values differ are collected. An
        // empty set still reaches updateLayoutViewAttrs for the shadow step.
        val keys = hashSetOf<String>()
        dyAttrsList.forEach {
            when (it) {
                "border_width",
                "corners",
                "radius",
                "borderRadius",
                "border_color",
                "border_color_dark",
                "border_top_left_radius",
                "border_top_right_radius",
                "border_bottom_left_radius",
                "border_bottom_right_radius" -> {
                    if (newAttrsMap[it] != oldAttrsMap[it]) {
                        keys.add(it)
                    }
                }
            }
        }
        updateLayoutViewAttrs(newAttrsMap, keys)
    }

    internal fun isNeedResetChildDrawOrder(): Boolean = this.needResetChildDrawOrder

    /**
     * 设置子组件是否能调换顺序
     */
    internal fun needResetChildDrawOrder(enable: Boolean) {
        this.needResetChildDrawOrder = enable
        (androidView as? DslLayoutView)?.setChildDrawingOrderEnabled(enable)
    }

    /**
     * sortedBy is stable, so children with equal zIndex keep their original order, and a missing
     * zIndex counts as 0. For example, zIndex [2, null, 1] gives the map {0→1, 1→2, 2→0}.
     */
    internal fun resetChildDrawingOrder() {
        val layoutView = androidView
        if (layoutView is DslLayoutView) {
            layoutView.setChildDrawingOrderEnabled(true)
        }
        childDrawOrderMap =
            children
                .withIndex()
                .sortedBy { (_, value) ->
                    if (value is DslComponent<*>) value.zIndex ?: 0 else 0
                }
                .mapIndexed { index, indexedValue ->
                    index to indexedValue.index
                }.toMap()
        needResetChildDrawOrder = false
    }

    /**
     * 将clipChildren属性逐级传递给祖先容器，直到DslKittContainer为止
     */
    private fun propagateClipChildrenToAncestors(clipChildren: Boolean) {
        (view as? ViewGroup)?.post {
            // The walk is posted so that it runs after the view has been attached and has a parent
            // chain.
            var parent = (view as? ViewGroup)?.parent
            while (parent != null) {
                if (parent is ViewGroup) {
                    parent.clipChildren = clipChildren
                    parent.clipToPadding = clipChildren
                }
                // The check comes after the assignment, so the DslKittContainer itself is also
                // changed before the walk stops.
                if (parent is DslKittContainer) {
                    break
                }
                parent = (parent as? View)?.parent
            }
        }
    }

    /**
     * Called by child components that have a shadow, so their drawing is not clipped by this
     * layout.
     */
    internal fun updateClipToBounds(clipChildren: Boolean) {
        (view as? ViewGroup)?.clipChildren = clipChildren
    }

    open fun measureChildWithMargins(
        child: DslComponent<out View>,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int,
    ) {
        // The reserved space is this layout's padding plus the child's margins plus the space
        // already used. For example, padding 10+10, margins 5+5 and used 0 take 30 from the parent
        // width.
        val lp = layoutParams
        val childLp = child.layoutParams

        child.measure(
            getChildMeasureSpec(
                parentWidthMeasureSpec,
                lp.paddingLeft + lp.paddingRight + childLp.marginLeft + childLp.marginRight + widthUsed,
                childLp.layoutWidth
            ),
            getChildMeasureSpec(
                parentHeightMeasureSpec,
                lp.paddingTop + lp.paddingBottom + childLp.marginTop + childLp.marginBottom + heightUsed,
                childLp.layoutHeight
            )
        )
    }
}
