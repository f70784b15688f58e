/*
 * Exposes ReactNestedScrollView to React Native as a native component. It builds the view, passes
 * JS props to the view's setters (turning dp into pixels where needed), and routes JS commands to
 * scroll actions. Props come in through the @ReactProp and @ReactPropGroup setters. Commands come
 * in through receiveCommand and the ScrollCommandHandler overrides. Outgoing scroll events are
 * named by buildScrollEventTypes. Each method first asks PatchProxy with its own numeric id, and
 * when the proxy reports the call as handled, the body is skipped. The optional FpsListener given
 * to the constructor is handed to the views built in createViewInstance.
 */
package com.lorvodex.xhsreactnative.plugin.nestedscrollview

import android.graphics.Color
import androidx.annotation.Nullable
import androidx.core.view.ViewCompat
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup
import com.facebook.react.views.scroll.FpsListener
import com.facebook.react.views.scroll.ReactScrollViewCommandHelper
import com.facebook.react.views.scroll.ReactScrollViewHelper
import com.facebook.react.views.scroll.ScrollEventType
import com.facebook.yoga.YogaConstants
import com.lorvodex.robust.PatchProxy
import kotlin.math.roundToInt

/**
 * 嵌套滚动版本的 ScrollView 管理器，对应 ReactScrollViewManager
 */
@ReactModule(name = ReactNestedScrollViewManager.REACT_CLASS)
open class ReactNestedScrollViewManager(
        private val mFpsListener: FpsListener? = null
) : ViewGroupManager<ReactNestedScrollView>(), ReactScrollViewCommandHelper.ScrollCommandHandler<ReactNestedScrollView> {
    override fun getName(): String {
        // The proxy gets this instance, the class and this method's id; only when isSupported is
        // true is its result returned in place of the code below, and the same pattern opens every
        // method in the file.
        val result = PatchProxy.proxy0Para(this, ReactNestedScrollViewManager::class.java, 67347)
        if (result.isSupported) {
            return result.result as String
        }
        return REACT_CLASS
    }

    /**
     * Each new view receives the shared mFpsListener, which stays null when the manager was built
     * with the default argument.
     */
    override fun createViewInstance(context: ThemedReactContext): ReactNestedScrollView {
        val result = PatchProxy.proxy1Para(context, this, ReactNestedScrollViewManager::class.java, 67349)
        if (result.isSupported) {
            return result.result as ReactNestedScrollView
        }
        return ReactNestedScrollView(context, mFpsListener)
    }

    override fun onDropViewInstance(view: ReactNestedScrollView) {
        if (PatchProxy.proxyVoid1Para(view, this, ReactNestedScrollViewManager::class.java, 67351)) {
            return
        }
        // The base manager's drop handling runs first, and only after it is the view asked to
        // clear its child scroll views.
        super.onDropViewInstance(view)
        view.clearChildScrollViews()
    }

    @ReactProp(name = "overflow")
    fun setOverflow(view: ReactNestedScrollView, @Nullable overflow: String?) {
        if (PatchProxy.proxyVoid2Para(view, overflow, this, ReactNestedScrollViewManager::class.java, 67384)) {
            return
        }
        // A null overflow, as sent when the prop is unset or removed, is treated as "hidden"
        // instead of being passed on.
        view.setOverflow(overflow ?: "hidden")
    }

    @ReactProp(name = "nestedScrollEnabled")
    fun setNestedScrollEnabled(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67368)) {
            return
        }
        // Goes through the AndroidX ViewCompat helper, not a setter on the view itself, so the
        // flag is set the same way on every API level.
        ViewCompat.setNestedScrollingEnabled(view, value)
    }

    /**
     * defaultBoolean = true means removing the prop from JS passes true back in, so scrolling is
     * on unless turned off explicitly.
     */
    @ReactProp(name = "scrollEnabled", defaultBoolean = true)
    fun setScrollEnabled(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67352)) {
            return
        }
        view.setScrollEnabled(value)
    }

    @ReactProp(name = "showsVerticalScrollIndicator")
    fun setShowsVerticalScrollIndicator(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67354)) {
            return
        }
        // Maps straight onto Android's vertical scrollbar flag, with no state kept in the view.
        view.isVerticalScrollBarEnabled = value
    }

    @ReactProp(name = "decelerationRate")
    fun setDecelerationRate(view: ReactNestedScrollView, decelerationRate: Float) {
        if (PatchProxy.proxyVoid2Para(view, decelerationRate, this, ReactNestedScrollViewManager::class.java, 67356)) {
            return
        }
        view.setDecelerationRate(decelerationRate)
    }

    @ReactProp(name = "snapToInterval")
    fun setSnapToInterval(view: ReactNestedScrollView, snapToInterval: Float) {
        if (PatchProxy.proxyVoid2Para(view, snapToInterval, this, ReactNestedScrollViewManager::class.java, 67357)) {
            return
        }
        // convert the dp to pixels
        val density = DisplayMetricsHolder.getScreenDisplayMetrics().density
        // The product is truncated by toInt, not rounded: 33.5 dp at density 3.0 gives 100.5 and
        // becomes 100 px.
        view.setSnapInterval((snapToInterval * density).toInt())
    }

    @ReactProp(name = "snapToOffsets")
    fun setSnapToOffsets(view: ReactNestedScrollView, @Nullable snapToOffsets: ReadableArray?) {
        if (PatchProxy.proxyVoid2Para(view, snapToOffsets, this, ReactNestedScrollViewManager::class.java, 67359)) {
            return
        }
        // Offsets are converted one by one with the same dp-to-pixel truncation as snapToInterval,
        // for example [0, 120.5] at density 2.0 becomes [0, 241].
        val density = DisplayMetricsHolder.getScreenDisplayMetrics().density
        val offsets: MutableList<Int> = ArrayList()
        if (snapToOffsets != null) {
            for (i in 0 until snapToOffsets.size()) {
                offsets.add((snapToOffsets.getDouble(i) * density).toInt())
            }
        }
        // A null array still reaches setSnapOffsets, as an empty list, so unsetting the prop
        // replaces any earlier offsets instead of keeping them.
        view.setSnapOffsets(offsets)
    }

    @ReactProp(name = "snapToStart")
    fun setSnapToStart(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67360)) {
            return
        }
        view.setSnapToStart(value)
    }

    @ReactProp(name = "snapToEnd")
    fun setSnapToEnd(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67361)) {
            return
        }
        view.setSnapToEnd(value)
    }

    @ReactProp(name = "removeClippedSubviews")
    fun setRemoveClippedSubviews(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67362)) {
            return
        }
        // Forwarded to the view's own setter; this manager keeps no clipping state.
        view.setRemoveClippedSubviews(value)
    }

    @ReactProp(name = "sendMomentumEvents")
    fun setSendMomentumEvents(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67363)) {
            return
        }
        // Forwarded unchanged; whether momentum events are emitted is decided inside the view.
        view.setSendMomentumEvents(value)
    }

    @ReactProp(name = "scrollPerfTag")
    fun setScrollPerfTag(view: ReactNestedScrollView, @Nullable value: String?) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67364)) {
            return
        }
        // A null tag is passed through as null, not replaced by a default.
        view.setScrollPerfTag(value)
    }

    /**
     * The JS prop is endFillColor while the Kotlin method says bottom; when unset,
     * Color.TRANSPARENT is sent.
     */
    @ReactProp(defaultInt = Color.TRANSPARENT, customType = "Color", name = "endFillColor")
    fun setBottomFillColor(view: ReactNestedScrollView, value: Int) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67366)) {
            return
        }
        view.setEndFillColor(value)
    }

    @ReactProp(name = "pagingEnabled")
    fun setPagingEnabled(view: ReactNestedScrollView, value: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67365)) {
            return
        }
        // Forwarded unchanged; paging behaviour lives in the view.
        view.setPagingEnabled(value)
    }

    @ReactProp(name = "overScrollMode")
    fun setOverScrollMode(view: ReactNestedScrollView, value: String) {
        if (PatchProxy.proxyVoid2Para(view, value, this, ReactNestedScrollViewManager::class.java, 67367)) {
            return
        }
        // The string is mapped by ReactScrollViewHelper.parseOverScrollMode before it is assigned.
        view.overScrollMode =
                ReactScrollViewHelper.parseOverScrollMode(value)
    }

    @ReactPropGroup(
        names = [
            "borderRadius",
            "borderTopLeftRadius",
            "borderTopRightRadius",
            "borderBottomRightRadius",
            "borderBottomLeftRadius"
        ], defaultFloat = Float.NaN
    )
    /**
     * index is the position in the names array above: 0 sets all corners through setBorderRadius,
     * and 1 to 4 become corner 0 to 3 through setBorderRadiusAt, so borderBottomRightRadius (index
     * 3) reaches corner 2.
     */
    fun setBorderRadius(view: ReactNestedScrollView, index: Int, borderRadius: Float) {
        if (PatchProxy.proxyVoid3Para(view, index, borderRadius, this, ReactNestedScrollViewManager::class.java, 67379)) {
            return
        }
        // Shadows the parameter so the converted value can be written back before it is
        // dispatched.
        var borderRadius = borderRadius
        // NaN is the group default and marks the value as unset. It is passed on as is, and only
        // defined values go through PixelUtil.toPixelFromDIP.
        if (!YogaConstants.isUndefined(borderRadius)) {
            borderRadius = PixelUtil.toPixelFromDIP(borderRadius)
        }
        // Index 0 is the shorthand, so it takes the all-corners setter; every other index is
        // shifted down by one to skip it.
        if (index == 0) {
            view.setBorderRadius(borderRadius)
        } else {
            view.setBorderRadiusAt(borderRadius, index - 1)
        }
    }

    @ReactProp(
        name = "borderStyle"
    )
    /**
     * Passed on as is, null included, for the view to interpret.
     */
    fun setBorderStyle(view: ReactNestedScrollView, @Nullable borderStyle: String?) {
        if (PatchProxy.proxyVoid2Para(view, borderStyle, this, ReactNestedScrollViewManager::class.java, 67380)) {
            return
        }
        view.setBorderStyle(borderStyle)
    }

    @ReactPropGroup(
        names = [
            "borderWidth",
            "borderLeftWidth",
            "borderRightWidth",
            "borderTopWidth",
            "borderBottomWidth"
        ], defaultFloat = Float.NaN
    )
    /**
     * index selects a spacing type from SPACING_TYPES: borderTopWidth is index 3 and maps to
     * SPACING_TYPES[3], which is 1; a width of 2 dp at density 3.0 arrives as 6 px.
     */
    fun setBorderWidth(view: ReactNestedScrollView, index: Int, width: Float) {
        if (PatchProxy.proxyVoid3Para(view, index, width, this, ReactNestedScrollViewManager::class.java, 67381)) {
            return
        }
        var width = width
        // As with the radius group, NaN is the unset default and is forwarded without conversion.
        if (!YogaConstants.isUndefined(width)) {
            width = PixelUtil.toPixelFromDIP(width)
        }
        view.setBorderWidthAt(SPACING_TYPES[index], width)
    }

    @ReactPropGroup(
        names = [
            "borderColor",
            "borderLeftColor",
            "borderRightColor",
            "borderTopColor",
            "borderBottomColor"
        ], customType = "Color"
    )
    /**
     * The group sets no default, so an unset color arrives as null and both components below
     * become NaN.
     */
    fun setBorderColor(view: ReactNestedScrollView, index: Int, color: Int?) {
        if (PatchProxy.proxyVoid3Para(view, index, color, this, ReactNestedScrollViewManager::class.java, 67383)) {
            return
        }
        // The low 24 bits hold RGB: for 0x80FF0000 this gives 0xFF0000, or 16711680.0.
        val rgbComponent = if (color == null) Float.NaN else (color and 0x00FFFFFF).toFloat()
        // ushr keeps alpha between 0 and 255 even though ARGB ints with alpha of 0x80 or more are
        // negative; the example above gives 128.0.
        val alphaComponent = if (color == null) Float.NaN else (color ushr 24).toFloat()
        view.setBorderColor(SPACING_TYPES[index], rgbComponent, alphaComponent)
    }

    @ReactProp(name = "persistentScrollbar")
    fun setPersistentScrollbar(view: ReactNestedScrollView, persistent: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, persistent, this, ReactNestedScrollViewManager::class.java, 67393)) {
            return
        }
        // The flag is inverted: persistent true turns fading off, so the scrollbar stays visible
        // instead of fading after scrolling.
        view.setScrollbarFadingEnabled(!persistent)
    }

    /**
     * Defaults to false when unset, and the value is forwarded unchanged.
     */
    @ReactProp(name = "maintainScrollAtBottom", defaultBoolean = false)
    fun setMaintainScrollAtBottom(view: ReactNestedScrollView, maintainScrollAtBottom: Boolean) {
        if (PatchProxy.proxyVoid2Para(view, maintainScrollAtBottom, this, ReactNestedScrollViewManager::class.java, 67386)) {
            return
        }
        view.setMaintainScrollAtBottom(maintainScrollAtBottom)
    }

    @ReactProp(name = "firstScrollViewTopY")
    fun setFirstScrollViewTopY(view: ReactNestedScrollView, firstScrollViewTopY: Int) {
        if (PatchProxy.proxyVoid2Para(view, firstScrollViewTopY, this, ReactNestedScrollViewManager::class.java, 67369)) {
            return
        }
        // The integer is forwarded as received, with no dp-to-pixel conversion like the snap props
        // get.
        view.setFirstScrollViewTopY(firstScrollViewTopY)
    }

    @ReactProp(name = "tabBarHeight")
    fun setTabBarHeight(view: ReactNestedScrollView, tabBarHeight: Int) {
        if (PatchProxy.proxyVoid2Para(view, tabBarHeight, this, ReactNestedScrollViewManager::class.java, 67370)) {
            return
        }
        // Also forwarded as a raw integer, with no conversion from dp.
        view.setTabBarHeight(tabBarHeight)
    }

    /**
     * Lists the five command names with ids 1 to 5; the string overload of receiveCommand below
     * dispatches on the same five names.
     */
    override fun getCommandsMap(): MutableMap<String, Int>? {
        val result = PatchProxy.proxy0Para(this, ReactNestedScrollViewManager::class.java, 67372)
        if (result.isSupported) {
            return result.result as MutableMap<String, Int>?
        }
        return MapBuilder.of(
            "scrollTo",
            COMMAND_SCROLL_TO,
            "scrollToEnd",
            COMMAND_SCROLL_TO_END,
            "flashScrollIndicators",
            COMMAND_FLASH_SCROLL_INDICATORS,
            "nestedScrollMoveToTop",
            COMMAND_NESTED_SCROLL_MOVE_TO_TOP,
            "setScrollViewReactTag",
            COMMAND_SET_SCROLLVIEW_REACT_TAG
        )
    }

    /**
     * Called through ScrollCommandHandler and from receiveCommand; it only asks the view to flash
     * its scrollbars.
     */
    override fun flashScrollIndicators(scrollView: ReactNestedScrollView) {
        if (PatchProxy.proxyVoid1Para(scrollView, this, ReactNestedScrollViewManager::class.java, 67374)) {
            return
        }
        scrollView.flashScrollBars()
    }

    /**
     * Unlike the ReadableArray overload below, this takes its target from ScrollToCommandData as
     * is, with no dp conversion and no call to setDeveloperInitiatedScroll.
     */
    override fun scrollTo(
            scrollView: ReactNestedScrollView,
            data: ReactScrollViewCommandHelper.ScrollToCommandData
    ) {
        if (PatchProxy.proxyVoid2Para(scrollView, data, this, ReactNestedScrollViewManager::class.java, 67376)) {
            return
        }
        if (data.mAnimated) {
            scrollView.smoothScrollTo(data.mDestX, data.mDestY)
        } else {
            scrollView.scrollTo(data.mDestX, data.mDestY)
        }
    }

    override fun scrollToEnd(
        scrollView: ReactNestedScrollView,
        data: ReactScrollViewCommandHelper.ScrollToEndCommandData
    ) {
        if (PatchProxy.proxyVoid2Para(scrollView, data, this, ReactNestedScrollViewManager::class.java, 67391)) {
            return
        }
        // ScrollView always has one child.
        val bottom = scrollView.getChildAt(0).height + scrollView.paddingBottom
        if (data.mAnimated) {
            scrollView.smoothScrollTo(scrollView.scrollX, bottom)
        } else {
            scrollView.scrollTo(scrollView.scrollX, bottom)
        }
    }

    /**
     * Dispatches a command by name to the overloads below, each of which reads its own positions
     * from args.
     */
    override fun receiveCommand(
            root: ReactNestedScrollView,
            commandId: String?,
            args: ReadableArray?
    ) {
        if (PatchProxy.proxyVoid3Para(root, commandId, args, this, ReactNestedScrollViewManager::class.java, 67373)) {
            return
        }
        // Args are required for every command, even flashScrollIndicators, which ignores them;
        // requireNotNull throws IllegalArgumentException and lets the branches use args as
        // non-null.
        requireNotNull(args) { "Args cannot be null" }
        when (commandId) {
            "scrollTo" -> {
                scrollTo(root, args)
                return
            }
            "scrollToEnd" -> {
                scrollToEnd(
                    root,
                    args
                )
                return
            }
            "flashScrollIndicators" -> {
                flashScrollIndicators(root)
                return
            }
            "nestedScrollMoveToTop" -> {
                nestedScrollMoveToTop(root, args)
                return
            }
            "setScrollViewReactTag" ->{
                setScrollViewReactTag(root, args)
                return
            }
            else -> throw IllegalArgumentException(
                "Unsupported command $commandId received by ${this::class.simpleName}."
            )
        }
    }

    /**
     * Expects args as [x in dp, y in dp, animated].
     */
    fun scrollTo(scrollView: ReactNestedScrollView, args: ReadableArray?) {
        if (PatchProxy.proxyVoid2Para(scrollView, args, this, ReactNestedScrollViewManager::class.java, 67375)) {
            return
        }
        requireNotNull(args) { "Args cannot be null" }
        // Rounds instead of truncating: 10.3 dp at density 2.0 gives 20.6 and becomes 21 px.
        val x = PixelUtil.toPixelFromDIP(
            args.getDouble(0).toFloat()
        ).roundToInt()
        val y = PixelUtil.toPixelFromDIP(
            args.getDouble(1).toFloat()
        ).roundToInt()
        val animated = args.getBoolean(2)
        // The flag is set before either scroll call, so it is already in place while the scroll
        // runs.
        scrollView.setDeveloperInitiatedScroll(true)
        if (animated) {
            scrollView.smoothScrollTo(x, y)
        } else {
            scrollView.scrollTo(x, y)
        }
    }

    /**
     * Expects args as [animated]; the target is worked out from layout in pixels, so nothing is
     * converted from dp.
     */
    fun scrollToEnd(scrollView: ReactNestedScrollView, args: ReadableArray?) {
        if (PatchProxy.proxyVoid2Para(scrollView, args, this, ReactNestedScrollViewManager::class.java, 67389)) {
            return
        }
        requireNotNull(args) { "Args cannot be null" }

        // ScrollView always has one child.
        val bottom = scrollView.getChildAt(0).height + scrollView.paddingBottom
        val animated = args.getBoolean(0)
        // Marks the scroll as developer-started, as scrollTo does, before the scroll begins.
        scrollView.setDeveloperInitiatedScroll(true)
        if (animated) {
            scrollView.smoothScrollTo(scrollView.scrollX, bottom)
        } else {
            scrollView.scrollTo(scrollView.scrollX, bottom)
        }
    }

    /**
     * Expects args as [animated] and forwards only that flag; unlike scrollTo it does not call
     * setDeveloperInitiatedScroll.
     */
    fun nestedScrollMoveToTop(scrollView: ReactNestedScrollView, args: ReadableArray?) {
        if (PatchProxy.proxyVoid2Para(scrollView, args, this, ReactNestedScrollViewManager::class.java, 67377)) {
            return
        }
        requireNotNull(args) { "Args cannot be null" }
        scrollView.scrollToTop(
            args.getBoolean(0)
        )
    }

    /**
     * Expects args as [tag]; the integer at position 0 is forwarded to the view unchanged.
     */
    fun setScrollViewReactTag(scrollView: ReactNestedScrollView, args: ReadableArray?) {
        if (PatchProxy.proxyVoid2Para(scrollView, args, this, ReactNestedScrollViewManager::class.java, 67378)) {
            return
        }
        requireNotNull(args) { "Args cannot be null" }
        scrollView.setScrollViewReactTag(
            args.getInt(0)
        )
    }

    /**
     * Registers the scroll events as direct events, using the map from buildScrollEventTypes
     * unless the proxy returns one.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        val result = PatchProxy.proxy0Para(this, ReactNestedScrollViewManager::class.java, 67394)
        if (result.isSupported) {
            return result.result as MutableMap<String, Any>?
        }
        return buildScrollEventTypes()
    }

    companion object {
        const val REACT_CLASS = "RCTNestedScrollView"

        // Maps the JS names of the scroll events to their registration names.
        fun buildScrollEventTypes(): Map<String, Any> {
            // Here the proxy receives the companion object and Companion's class rather than the
            // manager instance.
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 67326)
            if (result.isSupported) {
                return result.result as Map<String, Any>
            }
            // Each entry maps a ScrollEventType's JS event name to a map with one registrationName
            // key, which holds the JS prop that receives the event.
            return MapBuilder.builder<String, Any>()
                .put(
                    ScrollEventType.getJSEventName(ScrollEventType.SCROLL),
                    MapBuilder.of(
                        "registrationName",
                        "onScroll"
                    )
                )
                .put(
                    ScrollEventType.getJSEventName(ScrollEventType.BEGIN_DRAG),
                    MapBuilder.of(
                        "registrationName",
                        "onScrollBeginDrag"
                    )
                )
                .put(
                    ScrollEventType.getJSEventName(ScrollEventType.END_DRAG),
                    MapBuilder.of(
                        "registrationName",
                        "onScrollEndDrag"
                    )
                )
                .put(
                    ScrollEventType.getJSEventName(ScrollEventType.MOMENTUM_BEGIN),
                    MapBuilder.of(
                        "registrationName",
                        "onMomentumScrollBegin"
                    )
                )
                .put(
                    ScrollEventType.getJSEventName(ScrollEventType.MOMENTUM_END),
                    MapBuilder.of(
                        "registrationName",
                        "onMomentumScrollEnd"
                    )
                )
                .build()
        }

        // Maps the index of a border prop group to its spacing type:
        // {Spacing.ALL, Spacing.LEFT, Spacing.RIGHT, Spacing.TOP, Spacing.BOTTOM}
        private val SPACING_TYPES = intArrayOf(8, 0, 2, 1, 3)
        /**
         * Numeric ids used only in getCommandsMap; receiveCommand matches on names, not on these
         * values.
         */
        private const val COMMAND_SCROLL_TO = 1
        private const val COMMAND_SCROLL_TO_END = 2
        private const val COMMAND_FLASH_SCROLL_INDICATORS = 3
        private const val COMMAND_NESTED_SCROLL_MOVE_TO_TOP = 4
        private const val COMMAND_SET_SCROLLVIEW_REACT_TAG = 5
    }
}
