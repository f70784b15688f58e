/*
 * Serves as the base for canvas components: it pairs one Android view with a Yoga node and binds
 * DSL layout, attributes, events, tracking and animation onto them. A component is fed either by a
 * CanvasNode (bindViewNode, preBindViewNode, updateDiffNode) or by plain maps taken from another
 * component (bindViewData, preBindData, diffUpdateComponent, reuseComponent). Both paths first
 * pre-bind, which sets Yoga props and events and parses attributes into baseViewAttrs. They then
 * bind, which applies background and visibility and builds an animation driver when a path is
 * given. Diff updates compare only the listed dynamic keys against baseViewAttrs and redraw only
 * on change, and they throw if no Yoga node was set beforehand.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.RestrictTo
import androidx.lifecycle.LifecycleObserver
import com.lorvodex.android.xycanimation.core.animator.XYCAnimatorDriver
import com.lorvodex.android.xycanimation.parser.AnimParser
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.DslPreLoadManager
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.animation.AnimationUtils
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.Attributes
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.data.Gradient
import com.lorvodex.android.xycanvas.data.GradientOrientationType
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.NodeProps
import com.lorvodex.android.xycanvas.data.ViewVisibility
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslengine.DslEvent
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.android.xycanvas.event.EventManager
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.event.action.ActionHandlerRegister
import com.lorvodex.android.xycanvas.event.timer.TimerManager
import com.lorvodex.android.xycanvas.exception.PreLoadParseException
import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.js.jsevent.JSEventRegister
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.parser.LayoutSizeAdapter
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.EventTrackManager
import com.lorvodex.android.xycanvas.track.Track
import com.lorvodex.android.xycanvas.track.TrackCallback
import com.lorvodex.android.xycanvas.utils.XYBackgroundDrawable
import com.lorvodex.android.xycanvas.utils.XYBackgroundHelper
import com.lorvodex.android.xycanvas.utils.YogaLayoutUtils
import com.lorvodex.android.xycanvas.utils.YogaUtils
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.facebook.yoga.YogaDisplay
import com.facebook.yoga.YogaNode
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import java.util.LinkedList

/**
 * Component基类
 *
 */
abstract class Component<V : View>(context: CanvasContext, internalNode: CanvasNode?) :
        LifecycleObserver, ActionHandlerRegister, JSEventRegister {

    /**
     * Both create overloads throw IllegalStateException by default, so an implementation overrides
     * only the overload its creation path calls, and calling the other one fails at once.
     */
    interface Factory {
        fun create(context: CanvasContext, node: CanvasNode): Component<View> {
            throw IllegalStateException("组件未实现Factory.create(context: CanvasContext, node: CanvasNode)接口")
        }

        fun create(context: CanvasContext, type: String): Component<View> {
            throw IllegalStateException("$type 组件未实现Factory接口")
        }
    }

    companion object {

        const val TAG = "Component"

        /**
         * Incremented once per buildAndroidView call, shared across all instances; nothing in this
         * class reads or resets it.
         */
        var componentCnt = 0

        /**
         * Types listed here take the targeted diff path in diffUpdateComponent, reuseComponent and
         * updateDiffNode, which touches only the keys named in dyAttrsMap. Any other type() gets a
         * full rebind instead. Names are matched exactly against type(), so case matters.
         */
        internal val diffCompList: List<String> = listOf("button",
            "image",
            "lottie",
            "span_text",
            "tag",
            "text",
            "flexbox",
            "FrameLayout",
            "LinearLayout",
            "TextView",
            "SpanTextView",
            "ImageView",
            "View",
            "FoldExpandLayout",
            "TokenTextView",
            "ListLayout",
            "FlexLayout",
            "MarkdownView",
            "SearchVideoPlayerView",
            "AvatarView")

        /**
         * Supplies the reset value when updateDiffAttribute finds a listed key absent from the new
         * attributes, so removing a key returns that property to its default instead of keeping
         * the old one.
         */
        private val defaultViewAttrs = Attributes()

        /**
         * Goes through currentTheme, so a theme passed to applyTheme wins over the theme manager's
         * global one.
         */
        internal fun Component<out View>.isDarkMode(): Boolean = currentTheme() == Theme.DARK

    }

    var context: CanvasContext = context

    /**
     * Null when the component is driven by maps rather than a node; the node getter throws then,
     * so map-driven code reads canvasNode or the map fields instead.
     */
    private var internalNode: CanvasNode? = internalNode

    private val yogaUtils: YogaUtils = YogaUtils(context)

    /**
     * Holds the TrackCallback set by registerTrackListener and is passed to every EventManager
     * built here, so rebuilding a manager keeps the callback.
     */
    internal val track: Track = Track()

    /**
     * The map fields are replaced wholesale by updateDataByComponent and read by the map-driven
     * bind methods.
     */
    var layoutMap: Map<String, Any> = mapOf()

    var attributeMap: Map<String, Any> = mapOf()

    /**
     * Feeds each EventTrackManager created here, and track() reads it instead of node.track when
     * context.isRemoveCanvasNode is set.
     */
    internal var trackMap: MutableMap<EventType, Any> = mutableMapOf()

    internal var eventMap: Map<String, Any> = mapOf()

    internal var animationPath: String = ""

    internal var tag: String = ""

    internal var fTag: String = ""

    internal var nid: String = ""

    internal var type: String = ""

    /**
     * Keys "layout" and "attributes" list the property names that may change. The diff and reuse
     * paths apply only those names, and a missing or empty list skips that category.
     */
    internal var dyAttrsMap: MutableMap<String, List<String>> = mutableMapOf()

    internal var backgroundHelper: XYBackgroundHelper = XYBackgroundHelper(context)

    internal var eventTrackManager: EventTrackManager? = null

    internal var eventManager: EventManager? = null

    var createByDiff = false

    /**
     * Set only by onViewCreated and buildAndroidView, and cleared by onViewRemoved.
     */
    @Volatile
    private var _androidView: V? = null

    /**
     * Must be set before any pre-bind, reuse or diff call; those methods throw
     * IllegalArgumentException while it is null.
     */
    internal var yogaNode: YogaNode? = null

    internal lateinit var internalTemplate: Template

    internal var timerManager: TimerManager? = null

    /**
     * Null means the component follows the theme manager's current theme.
     */
    @Volatile
    private var internalTheme: Theme? = null

    /**
     * Typed snapshot of the last applied attributes. updateDiffAttribute compares against it and
     * mutates it in place, and throws while it is null.
     */
    internal var baseViewAttrs: Attributes? = null

    /**
     * Only setDisplay(GONE) leaves this true, because setDisplay clears it before handling any
     * value.
     */
    internal var isMarkedGone = false

    internal var isAttached = false

    /**
     * When true, bindAnimation starts the animation as soon as the driver is built.
     */
    internal var animationTigger = false

    /**
     * Non-null together with context.isEnableViewPreCreate, this routes binding through
     * bindViewAttribute and skips the baseViewAttrs parse in preBindData.
     */
    internal var viewCacheEntity: DslPreLoadManager.DslViewCacheEntity? = null

    /**
     * Replaced each time bindAnimation finds an animation; runAnimation does nothing while it is
     * null.
     */
    internal var driver: XYCAnimatorDriver? = null

    internal var parent: Component<out View>? = null

    /**
     * Set true at the end of a pre-bind and false at the end of bindViewData or bindViewNode. A
     * bind therefore pre-binds itself unless a pre-bind ran since the last bind.
     * updateAttribute(NodeAttributes) also uses it to reuse the baseViewAttrs already parsed.
     */
    private var hadPreBindData = false

    /**
     * Nullable accessor; androidView below throws NullPointerException when no view is set, and
     * all background, visibility and animation code goes through androidView.
     */
    val view: V?
        get() = _androidView

    val androidView: V
        get() = _androidView!!

    val node: CanvasNode
        get() = internalNode!!

    val template: Template
        get() = internalTemplate

    internal val canvasNode: CanvasNode?
        get() = internalNode

    /**
     * Managers are built here only for node-driven components; map-driven ones get theirs in
     * preBindData or bindEventAndAnim. Until then, registerActionHandler, setActionIntercept and
     * onEventTrigger do nothing.
     */
    init {
        if (internalNode != null) {
            nid = internalNode.nid
            eventTrackManager = EventTrackManager(context.dslTracker, node.track, this)
            eventManager = EventManager(this as Component<View>,
                XYCanvas.get().actionHandlers,
                track,
                eventTrackManager!!
            )
        }
    }

    /**
     * Reads the filter from the node's attributes when a node exists, otherwise from attributeMap.
     * An empty filter accepts every event; otherwise the event name is tested as a substring of
     * the raw string, so "tap,scroll" accepts "tap", "scroll" and also "ta".
     */
    fun canHandleDslEvent(event: DslEvent): Boolean {
        val filterEventsStr = if (internalNode != null) {
            internalNode!!.attributes.stringOf("filter_events", null, "")
        } else {
            attributeMap["filter_events"].safeToString()
        }
        if (filterEventsStr.isEmpty()) {
            return true
        }
        return filterEventsStr.contains(event.eventName)
    }

    /**
     * Subclass overrides must still reach this assignment, because view and androidView read only
     * _androidView.
     */
    open fun onViewCreated(viewInstance: V) {
        _androidView = viewInstance
    }

    /**
     * 使用 DSL 描述布局信息
     */
    internal open fun diffUpdateComponent(newCom: Component<out View>) {
        // Applies a newer component's data to this one, which keeps its own view and Yoga node.
        // The null check comes first because every branch below dirties or writes the Yoga node.
        if (yogaNode == null) {
            throw IllegalArgumentException("yogaNode was not initialized")
        }

        // For unlisted types, the data is copied before bindViewData so the full rebind reads the
        // new maps. The node is then dirtied and layout requested, since any property may have
        // moved.
        if (type() !in diffCompList) {
            Logger.logDebug(TAG) { "diffUpdateComponent list component=${type()} not override updateDiffAttribute" }
            updateDataByComponent(newCom)
            bindViewData()
            makeYogaNodeDirty()
            view?.requestLayout()
            return
        }
        var layoutNeedsHandle = false
        // Uses this component's own list of dynamic layout names but takes the values from
        // newCom.layoutMap.
        dyAttrsMap["layout"]?.apply {
            if (this.isNotEmpty()) {
                yogaUtils.setDiffLayoutProps(
                    this,
                    newCom.layoutMap,
                    yogaNode,
                    context.yogaScale
                )
                layoutNeedsHandle = true
            }
        }

        dyAttrsMap["attributes"]?.let { dyAttrs ->
            if (dyAttrs.isNotEmpty()) {
                // attributeMap still holds the old values here, because updateDataByComponent runs
                // later. This baseline makes updateDiffAttribute compare old against new; copying
                // the data first would compare new against new and find no change.
                updateBaseAttrs(NodeAttributes(attributeMap))
                updateDiffAttribute(dyAttrs, NodeAttributes(newCom.attributeMap))
                layoutNeedsHandle = true
            }
        }

        // Remeasures only when a layout or attribute list was non-empty, so a diff with nothing
        // dynamic costs no layout pass.
        if (layoutNeedsHandle) {
            makeYogaNodeDirty()
            view?.requestLayout()
        }
        // The data is copied after diffing, then the managers, events and animation are rebuilt
        // from the new maps.
        updateDataByComponent(newCom)
        bindEventAndAnim()
    }

    /**
     * Plain assignment, so the maps are shared with newCom rather than copied. dyAttrsMap, the
     * view, the Yoga node and baseViewAttrs are left as they were.
     */
    open fun updateDataByComponent(newCom: Component<out View>) {
        attributeMap = newCom.attributeMap
        layoutMap = newCom.layoutMap
        eventMap = newCom.eventMap
        animationPath = newCom.animationPath
        animationTigger = newCom.animationTigger
        trackMap = newCom.trackMap
    }

    /**
     * Unknown keys are ignored, and a direction that is not a String or colors that are not a List
     * leave the Gradient's own defaults. The list casts are unchecked, so element types are not
     * verified.
     */
    private fun parseGradient(gradientMap: Map<String, Any>): Gradient = Gradient().apply {
        gradientMap.forEach { (key, value) ->
            when (key) {
                "direction" -> {
                    (value as? String)?.let {
                        direction = GradientOrientationType.from(it)
                    }
                }
                "color" -> {
                    @Suppress("UNCHECKED_CAST")
                    (value as? List<String>)?.let {
                        colors = it
                    }
                }
                "color_dark" -> {
                    @Suppress("UNCHECKED_CAST")
                    (value as? List<String>)?.let {
                        darkColors = it
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh drawable from the whole Attributes, replacing whatever backgroundHelper set.
     * The second argument is false for ImageComponent and YogaComponent, the same types that skip
     * border and radius in updateSingleAttribute.
     */
    private fun setViewBackground(attrs: Attributes) {
        val drawable = XYBackgroundDrawable().getBackGround2(attrs, this !is ImageComponent && this !is YogaComponent, isDarkMode())
        androidView.background = drawable
    }

    @RestrictTo
    open fun onAttached() {
        // DSL events are registered only when the context is a CanvasContextImpl. onDetached
        // removes the names returned by a second call to onRegisterDslEvents, so an override must
        // return the same names each time or some stay registered.
        isAttached = true
        if (context is CanvasContextImpl) {
            onRegisterDslEvents().forEach {
                (context as CanvasContextImpl).registerDslEvent(it, this)
            }
        }
    }

    @RestrictTo
    open fun onDetached() {
        // Any running timer is stopped before unregistering, and isAttached is cleared last.
        timerManager?.stopTimer()
        if (context is CanvasContextImpl) {
            onRegisterDslEvents().forEach {
                (context as CanvasContextImpl).removeDslEvent(it, this)
            }
        }
        isAttached = false
    }

    open fun onRegisterDslEvents(): LinkedList<String> {
        return LinkedList()
    }

    open fun onHandleDslEvent(event: DslEvent) {}

    abstract fun createViewInstance(): V

    abstract fun type(): String

    @CallSuper
    open fun buildAndroidView(): V {
        // Subclasses must call super (CallSuper), since this is where the view is created and
        // stored.
        componentCnt++
        val view = createViewInstance()
        _androidView = view

        // In debug builds the view's tag is the node's nid when a node exists, otherwise the nid
        // field.
        if (XYCanvas.get().isDebug) {
            if (internalNode != null) {
                _androidView?.tag = internalNode?.nid
            } else {
                _androidView?.tag = nid
            }
        }

        // onViewCreated is called here only under kittLayout, but _androidView was already set
        // above, so view and androidView work after this returns either way.
        if (context.kittLayout) {
            onViewCreated(view)
        }

        return view
    }

    fun getTag(): String {
        // The node's tag wins; the tag field is used only for map-driven components.
        return internalNode?.tag ?: tag
    }

    @Suppress("UNCHECKED_CAST")
    fun getParent(): Component<View>? {
        return parent as Component<View>?
    }

    @JvmName("setParentFun")
    internal fun setParent(parent: Component<out View>?) {
        this.parent = parent
    }

    /**
     * Only the context field changes; yogaUtils and backgroundHelper keep the context they were
     * built with.
     */
    internal open fun setCanvasContext(value: CanvasContext) {
        context = value
    }

    open fun supportCustomPreCreate(): Boolean = false

    open fun runAnimation() {
        driver?.startAnimation()
    }

    /**
     * 布局重用
     */
    internal open fun reuseComponent(oldCom: Component<out V>) {
        // The old view is read before onViewRemoved, which nulls the old component's view and Yoga
        // node; this component takes both over.
        val view = oldCom.view
        yogaNode = oldCom.yogaNode
        oldCom.onViewRemoved()
        view?.let { onViewCreated(it) }

        // Registers this instance's DSL events on the context, as onAttached does.
        if (context is CanvasContextImpl) {
            onRegisterDslEvents().forEach {
                (context as CanvasContextImpl).registerDslEvent(it, this)
            }
        }

        // Checked after taking over the old node, so this throws when the old component had none.
        if (yogaNode == null) {
            throw IllegalArgumentException("yogaNode was not initialized")
        }

        // Unlisted types get a full rebind; unlike diffUpdateComponent, no data is copied, because
        // this component already holds the new maps.
        if (type() !in diffCompList) {
            Logger.logDebug(TAG) { "reuseView list component=${type()} not override updateDiffAttribute" }
            this.bindViewData()
            makeYogaNodeDirty()
            this.view?.requestLayout()
            return
        }

        var layoutNeedsHandle = false

        // Reads this component's own layoutMap, which holds the new values.
        dyAttrsMap["layout"]?.apply {
            if (this.isNotEmpty()) {
                yogaUtils.setDiffLayoutProps(
                    this,
                    this@Component.layoutMap,
                    yogaNode,
                    context.yogaScale
                )
                layoutNeedsHandle = true
            }
        }

        dyAttrsMap["attributes"]?.let { dyAttrs ->
            if (dyAttrs.isNotEmpty()) {
                // The baseline comes from the old component's attributes and the new values from
                // this one's, so only real differences redraw.
                updateBaseAttrs(NodeAttributes(oldCom.attributeMap))
                updateDiffAttribute(dyAttrs, NodeAttributes(this.attributeMap))
                layoutNeedsHandle = true
            }
        }
        if (layoutNeedsHandle) {
            makeYogaNodeDirty()
            this.view?.requestLayout()
        }
        // Managers, events and animation are rebuilt from this component's maps.
        bindEventAndAnim()
    }

    open fun onViewRemoved() {
        // After this, androidView throws and any pre-bind or diff call throws until a new view and
        // Yoga node are set.
        _androidView = null
        yogaNode = null
        Logger.logDebug(TAG) { "Component=${type()} nid=$nid onViewRemoved" }
    }

    /**
     * Hook that receives the parsed attributes at the end of a pre-bind, before any view binding.
     */
    open fun onPreBindData(attributes: NodeAttributes) {}

    private fun makeYogaNodeDirty() {
        // Yoga accepts a manual dirty mark only on nodes with a measure function, so other nodes
        // are left alone; a null node makes this a no-op.
        yogaNode?.let {
            if (it.isMeasureDefined()) {
                it.dirty()
            }
        }
    }

    /**
     * 1.预解析动画
     * 2.转换动画模型
     */
    private fun parseAnimation(path: String) {
        // Only warms the template-level cache keyed by path and builds no driver. When the JSON is
        // missing, the cache stays empty and bindAnimation tries again later.
        if (path.isEmpty()) {
            return
        }
        val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
        if (templateInfo.getAnimWrapper(path) == null) {
            val animJson = AnimationUtils.getAnimJsonObject(path, template) ?: return
            templateInfo.cacheAnimWrapper(path, AnimParser.parse(animJson))
        }
    }

    @TryCatchReviewed
    internal fun preBindData(attributeMap: Map<String, Any>) {
        // 事件管理器
        eventTrackManager = EventTrackManager(context.dslTracker, trackMap, this)
        // Managers are rebuilt from trackMap, replacing any from init or earlier calls; unlike
        // bindEventAndAnim, nothing from the previous manager is carried over.
        eventManager = EventManager(this as Component<View>,
            XYCanvas.get().actionHandlers,
            track,
            eventTrackManager!!
        )
        // Checked after the managers are rebuilt, so a throw here still leaves new managers in
        // place.
        if (yogaNode == null) {
            throw IllegalArgumentException("yogaNode was not initialized")
        }

        // 预布局
        makeYogaNodeDirty()
        // Sets the whole layoutMap on the Yoga node, not just the dynamic names.
        yogaUtils.updateLayoutProps(
            layoutMap,
            yogaNode,
            context.yogaScale
        )
        // 事件绑定
        bindEvents(eventMap)

        // 预解析动画
        parseAnimation(animationPath)

        // Wraps the parameter, which bindViewData passes as the attributeMap field.
        val nodeAttrs = NodeAttributes(attributeMap)
        // In pre-create mode with a cache entity, the parse is skipped and baseViewAttrs keeps its
        // value; bindViewAttribute binds from the map instead.
        if (!(context.isEnableViewPreCreate && viewCacheEntity != null)) {
            baseViewAttrs = try {
                XYCanvas.get().moshi.adapter(Attributes::class.java)
                        .fromJsonValue(nodeAttrs.attributes)
            } catch (e: AssertionError) {
                Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}|$nodeAttrs" }
                null
            } catch (e: Throwable) {
                Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}|$nodeAttrs" }
                DslRenderErrorMonitor.track("unknown", "", "", "", e, "Convert attributes map to typed object error ")
                null
            }
        }
        // The hook runs even when parsing failed, then the flag tells the next bind to skip its
        // own pre-bind.
        onPreBindData(nodeAttrs)
        hadPreBindData = true
    }

    // ================================================================================
    // Action Handler 注册相关 methods
    // ================================================================================
    override fun registerActionHandler(actionName: String,
                                       handler: ActionHandler) {
        // No-op while eventManager is null, which is the case for map-driven components before
        // pre-bind.
        eventManager?.registerActionHandler(actionName, handler)
    }

    /**
     * By default the component declines every JS event.
     */
    override fun jsEventRegister(eventName: String, callback: CanvasJsCallback): Boolean {
        return false
    }

    fun setActionIntercept(actionIntercept: (action: Action) -> Unit) {
        // Set on the current manager only. preBindData replaces the manager without keeping it,
        // and bindEventAndAnim keeps it only when the sync-registration switch is on.
        eventManager?.actionIntercept = actionIntercept
    }

    fun onEventTrigger(view: View, action: Action, eventType: EventType) {
        eventManager?.onEventTrigger(view, action, eventType)
    }

    open fun applyTheme(theme: Theme) {
        // Only records the theme; nothing is redrawn until attributes are bound again.
        internalTheme = theme
    }

    internal fun currentTheme(): Theme {
        return internalTheme ?: XYCanvas.get().getThemeManager().currentTheme(context.context)
    }

    @CallSuper
    open fun registerTrackListener(trackCallback: TrackCallback) {
        track.trackCallback = trackCallback
    }

    // ================================================================================

    open fun bindEvents(eventMap: Map<String, Any>) {
        // Each entry maps an event name to a map with "action" and optional "data". Entries whose
        // value is not a map or whose action is empty are skipped, and non-map data becomes an
        // empty map. Example: {"click": {"action": "open", "data": {"id": 1}}} registers
        // EventType.from("click") with Action("open", {"id": 1}).
        if (eventMap.isEmpty()) {
            return
        }
        eventMap.forEach { (key, value) ->
            if (value is Map<*, *>) {
                val action = value["action"].safeToString()
                if (action.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    val data: Map<String, Any> = value["data"] as? Map<String, Any> ?: mapOf()
                    eventManager?.registerEvent(
                        EventType.from(key),
                        Action(
                            action.safeToString(),
                            data
                        )
                    )
                }
            }
        }
    }

    /**
     * 绑定图层节点中的事件
     */
    private fun bindEvents(node: CanvasNode) {
        // Node events are already typed, so they are registered as they stand.
        node.event.forEach { (event, action) ->
            eventManager?.registerEvent(event, action)
        }
    }

    fun bindEventAndAnim() {
        // With the switch on, handlers and the interceptor from the current manager are
        // snapshotted before it is replaced; toMap copies the entries so the new manager gets them
        // independently.
        val enableSyncHandlerRegistration = DslExpUtils.enableSyncHandlerRegistration(context.template)
        // 重建事件管理器前保留已注册的 handler 和拦截器
        val oldHandlers = if (enableSyncHandlerRegistration) {
            eventManager?.componentActionHandlers?.toMap()
        } else {
            null
        }
        val oldIntercept = if (enableSyncHandlerRegistration) {
            eventManager?.actionIntercept
        } else {
            null
        }
        eventTrackManager = EventTrackManager(context.dslTracker, trackMap, this)
        eventManager = EventManager(this as Component<View>,
            XYCanvas.get().actionHandlers,
            track,
            eventTrackManager!!
        )
        // Only when a previous manager existed and the switch is on are its handlers re-registered
        // and its interceptor restored.
        if (oldHandlers != null) {
            for ((actionName, handler) in oldHandlers) {
                eventManager?.registerActionHandler(actionName, handler)
            }
            eventManager?.actionIntercept = oldIntercept
        }
        // Events and animation bind against the new manager and the current maps.
        bindEvents(eventMap)
        bindAnimation(animationPath, animationTigger)
    }

    fun bindAnimation(path: String, trigger: Boolean) {
        // An empty path returns at once and keeps any earlier driver; so does missing JSON further
        // down.
        if (path.isEmpty()) {
            return
        }
        val templateInfo = TemplateLoadHelper.instance.fetchTemplateInfo(template, null)
        if (templateInfo.getAnimWrapper(path) == null) {
            val animJson = AnimationUtils.getAnimJsonObject(path, template) ?: return
            templateInfo.cacheAnimWrapper(path, AnimParser.parse(animJson))
        }
        // Reads back from the cache; a null there returns before any driver is built.
        val anim = templateInfo.getAnimWrapper(path) ?: return
        // Uses androidView, so this throws if the view has been removed.
        driver = XYCAnimatorDriver(androidView, anim.transforms, anim.options)
        if (trigger) {
            runAnimation()
        }
    }

    @TryCatchReviewed
    internal open fun bindViewData() {
        // Pre-binds now unless a pre-bind already ran since the last bind.
        if (!hadPreBindData) {
            preBindData(attributeMap)
        }
        // The normal path parses or reuses baseViewAttrs; the pre-create path applies the map key
        // by key together with the dynamic attribute names.
        if (!(context.isEnableViewPreCreate && viewCacheEntity != null)) {
            updateAttribute(NodeAttributes(attributeMap))
        } else {
            try {
                bindViewAttribute(attributeMap, dyAttrsMap["attributes"])
            } catch (e: Throwable) {
                Logger.logError(TAG, e) {
                    "bindViewData 视图预热绑定数据异常|${template.name}_${template.version}｜${e.message}"
                }
                // Any failure in the pre-create path is rethrown as PreLoadParseException with the
                // original cause, while the normal path logs and skips failures.
                throw PreLoadParseException("bindViewData 视图预热绑定数据异常|${template.name}_${template.version}|${e.message}", e)
            }
        }
        bindAnimation(animationPath, animationTigger)
        // Hook called after attributes and animation are applied, with the current maps.
        onBindViewData(layoutMap, attributeMap)
        // Cleared so the next bind runs its own pre-bind.
        hadPreBindData = false
    }

    /**
     * 绑定图层数据
     */
    @CallSuper
    @TryCatchReviewed
    open fun bindViewNode(node: CanvasNode) {
        // Same flow as bindViewData but fed by the node; there is no onBindViewData call on this
        // path.
        if (!hadPreBindData) {
            preBindViewNode(node)
        }
        if (!(context.isEnableViewPreCreate && viewCacheEntity != null)) {
            updateAttribute(node.attributes)
        } else {
            try {
                // attributeMap is replaced with the node's map, because updateSingleAttribute
                // reads paired keys from attributeMap rather than from its argument.
                attributeMap = node.attributes.attributes as Map<String, Any>
                @Suppress("UNCHECKED_CAST")
                bindViewAttribute(attributeMap, node.dyAttrs["attributes"] as? List<String>)
            } catch (e: Throwable) {
                Logger.logError(TAG, e) {
                    "bindViewNode 视图预热绑定数据异常|${template.name}_${template.version}｜${e.message}"
                }
                throw PreLoadParseException("bindViewNode 视图预热绑定数据异常|${template.name}_${template.version}|${e.message}", e)
            }
        }
        bindAnimation(node)
        hadPreBindData = false
    }

    /**
     * Applies each key, then makes sure the view shows the helper's drawable, then calls
     * endUpdateProps on the helper.
     */
    open fun bindViewAttribute(attrMap: Map<String, Any>, dyAttrs: List<String>?) {
        updateAttribute(attrMap)
        if (androidView.background != backgroundHelper.backgroundDrawable) {
            androidView.background = backgroundHelper.backgroundDrawable
        }
        backgroundHelper.endUpdateProps()
    }

    open fun onBindViewData(layoutMap: Map<String, Any>, attributeMap: Map<String, Any>) {

    }

    /**
     * 预处理图层数据
     */
    @TryCatchReviewed
    internal fun preBindViewNode(node: CanvasNode) {
        // The check runs before the node is stored, so a throw leaves the previous node in place.
        if (yogaNode == null) {
            throw IllegalArgumentException("yogaNode was not initialized")
        }

        this.internalNode = node
        // 预布局
        makeYogaNodeDirty()
        // 事件绑定
        bindEvents(node)

        // Sets the node's whole layout on the Yoga node.
        YogaLayoutUtils.setLayoutProperties(node.layout, yogaNode, context.yogaScale)

        // Unlike preBindData, a failure here keeps the previous baseViewAttrs, because the
        // assignment sits inside the try; the error is reported with template details.
        try {
            val nodeAttrs = node.attributes
            baseViewAttrs = XYCanvas.get().moshi.adapter(Attributes::class.java)
                    .fromJsonValue(nodeAttrs.attributes)
        } catch (e: Throwable) {
            Logger.logError(TAG, e) {
                "preBindViewNode|构造baseViewAttrs异常|Component=${type()}|${e.message}|${node.attributes}"
            }
            val errorMsg = "preBindViewNode|构造baseViewAttrs异常|Component=${type()}|${e.message}"
            DslRenderErrorMonitor.track(
                template.name,
                template.version,
                template.localPath,
                context.bizName,
                -1002,
                errorMsg,
                e
            )
        }

        // The hook runs even after a parse failure, then the flag is set for the next bind.
        onPreBindData(node.attributes)
        hadPreBindData = true
    }

    private fun bindAnimation(node: CanvasNode) {
        val path = node.animation.path
        if (path.isEmpty()) {
            return
        }
        // With the switch on, an animation cached for this path in the template is reused before
        // parsing from path.
        var anim = if (DslSwitchCache.useCacheLogOpt) {
            // 开关打开
            TemplateLoadHelper.instance.fetchTemplateInfo(template, null).getAnimWrapper(path)
        } else {
            null
        }
        if (anim == null) {
            // Missing JSON returns without touching driver, so an earlier driver stays.
            val animJson = AnimationUtils.getAnimJsonObject(path, template) ?: return
            anim = AnimParser.parse(animJson)
            // A fresh parse is stored both in TemplateCacheManager and in the template info under
            // its path.
            TemplateCacheManager.cacheAnim(internalTemplate, anim)
            TemplateLoadHelper.instance.fetchTemplateInfo(template, null).cacheAnimWrapper(path, anim)
        }
        driver = XYCAnimatorDriver(androidView, anim.transforms, anim.options)
        // The animation starts immediately only when the node's trigger flag is set.
        if (node.animation.trigger) {
            runAnimation()
        }
    }

    /**
     * 更新属性
     */
    open fun updateAttribute(attributeMap: Map<String, Any>) {
        // 循环遍历设置属性
        for ((key, value) in attributeMap) {
            // Each key is isolated: a failure is logged, reported and, in debug builds, added to
            // the template's error list, and the remaining keys are still applied.
            try {
                updateSingleAttribute(key, value)
            } catch (e: Throwable) {
                val msg = "updateSingleAttribute异常|updateAttribute｜${template.name}_${template.version}_$key|${e.message}"
                Logger.logError(TAG, e) {
                    msg
                }
                DslRenderErrorMonitor.track(
                    template.name,
                    template.version,
                    template.localPath,
                    context.bizName,
                    -5,
                    msg,
                    e
                )
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(template, msg)
                }
            }
        }
    }

    open fun updateBaseAttrs(attributes: NodeAttributes) {
        // Replaces baseViewAttrs only on success, so a failed parse keeps the old baseline.
        val newAttrs = try {
            XYCanvas.get().moshi.adapter(Attributes::class.java)
                    .fromJsonValue(attributes.attributes)
        } catch (e: AssertionError) {
            Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}|$attributes" }
            null
        } catch (e: Throwable) {
            Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}|$attributes" }
            DslRenderErrorMonitor.track("unknown", "", "", "", e, "Convert attributes map to typed object error ")
            null
        }
        if (newAttrs != null) {
            baseViewAttrs = newAttrs
        }
    }

    @TryCatchReviewed
    open fun updateAttribute(attributes: NodeAttributes) {
        // Reuses the attributes parsed during pre-bind instead of parsing again; the argument is
        // ignored on this path.
        if (hadPreBindData && baseViewAttrs != null) {
            bindAttributes(baseViewAttrs!!)
            return
        }
        val newAttrs = try {
            XYCanvas.get().moshi.adapter(Attributes::class.java)
                    .fromJsonValue(attributes.attributes)
        } catch (e: AssertionError) {
            Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}|$attributes" }
            null
        } catch (e: Throwable) {
            Logger.logError("NodeAttributes") { "Convert attributes map to typed object error ${e.message}|$attributes" }
            DslRenderErrorMonitor.track("unknown", "", "", "", e, "Convert attributes map to typed object error ")
            null
        }
        // On a failed parse nothing is bound and the old baseViewAttrs stays.
        if (newAttrs != null) {
            baseViewAttrs = newAttrs
            bindAttributes(newAttrs)
        }
    }

    open fun updateSingleAttribute(attr: String, value: Any) {
        // Paired keys are read from attributeMap, not from value, so the light and dark values are
        // applied together; updating "background_color_dark" re-applies both colors. Keys not
        // listed here are ignored. Each branch reassigns the background only when the helper's
        // drawable differs from the current one.
        when (attr) {
            "visibility" -> {
                val visibility = ViewVisibility.from(value.safeToString())
                setDisplay(visibility)
            }
            "background_color", "background_color_dark" -> {
                val colorString = attributeMap["background_color"].safeToString()
                val colorDarkModeString = attributeMap["background_color_dark"].safeToString()
                backgroundHelper.setBackgroundColor(colorString, colorDarkModeString, isDarkMode())
                if (androidView.background != backgroundHelper.backgroundDrawable) {
                    androidView.background = backgroundHelper.backgroundDrawable
                }
            }
            "border_width", "border_color", "border_color_dark" -> {
                if (this !is ImageComponent && this !is YogaComponent) {
                    val strokeWidthString = attributeMap["border_width"].safeToString()
                    val strokeColorString = attributeMap["border_color"].safeToString()
                    val darkStrokeColorString = attributeMap["border_color_dark"].safeToString()
                    backgroundHelper.setBorder(strokeWidthString, strokeColorString, darkStrokeColorString, isDarkMode())
                    if (androidView.background != backgroundHelper.backgroundDrawable) {
                        androidView.background = backgroundHelper.backgroundDrawable
                    }
                }
            }
            "radius", "corners" -> {
                if (this !is ImageComponent && this !is YogaComponent) {
                    @Suppress("UNCHECKED_CAST")
                    val corners = attributeMap["corners"] as? List<String> ?: emptyList()
                    val radius = attributeMap["radius"].safeToString()
                    // The radius string is converted to pixels using the component's context.
                    val scaleRadius = safeParseToPx(context, radius)
                    backgroundHelper.setRadius(scaleRadius, corners)
                    if (androidView.background != backgroundHelper.backgroundDrawable) {
                        androidView.background = backgroundHelper.backgroundDrawable
                    }
                }
            }
            "gradient_color" -> {
                @Suppress("UNCHECKED_CAST")
                val gradientMap = attributeMap["gradient_color"] as? Map<String, Any>
                // A gradient is applied only when the value is a map, but the background is synced
                // either way.
                gradientMap?.let { backgroundHelper.setGradientColor(it, isDarkMode()) }
                if (androidView.background != backgroundHelper.backgroundDrawable) {
                    androidView.background = backgroundHelper.backgroundDrawable
                }
            }
        }
    }

    fun setDisplay(visible: ViewVisibility) {
        // Cleared first, so only the GONE branch leaves it set.
        this.isMarkedGone = false
        when (visible) {
            ViewVisibility.VISIBLE -> {
                androidView.setVisibility(View.VISIBLE)
                yogaNode?.setDisplay(YogaDisplay.FLEX)
            }
            ViewVisibility.GONE -> {
                // GONE keeps the view VISIBLE and in the Yoga flow, records isMarkedGone, and
                // forces a remeasure.
                androidView.setVisibility(View.VISIBLE)
                yogaNode?.setDisplay(YogaDisplay.FLEX)
                isMarkedGone = true
                makeYogaNodeDirty()
                view?.requestLayout()
            }
            ViewVisibility.HIDDEN -> {
                // HIDDEN takes the view out of both Android and Yoga layout, so it takes no space.
                androidView.setVisibility(View.GONE)
                yogaNode?.setDisplay(YogaDisplay.NONE)
            }
            ViewVisibility.INVISIBLE -> {
                // INVISIBLE keeps its space in the Yoga flow while not being drawn.
                androidView.setVisibility(View.INVISIBLE)
                yogaNode?.setDisplay(YogaDisplay.FLEX)
            }
            else -> {}
        }
    }

    open fun updateDiffNode(node: CanvasNode) {
        if (yogaNode == null) {
            throw IllegalArgumentException("yogaNode was not initialized")
        }

        // The node is stored before either branch, so both the full rebind and the diff read the
        // new node.
        this.internalNode = node

        // Unlisted types fall back to a full bindViewNode.
        if (type() !in diffCompList) {
            Logger.logDebug(TAG) { "updateDiffNode list component=${type()} not override updateDiffAttribute" }
            this.bindViewNode(node)
            return
        }

        // In pre-create mode the pre-bind may have skipped parsing, so a baseline is built from
        // the current map; without one, updateDiffAttribute would throw.
        if (context.isEnableViewPreCreate && viewCacheEntity != null) {
            if (baseViewAttrs == null) {
                if (attributeMap.isEmpty()) {
                    updateBaseAttrs(NodeAttributes(mapOf()))
                } else{
                    updateBaseAttrs(NodeAttributes(attributeMap))
                }

            }
        }

        // 事件绑定
        bindEvents(node)

        // Dirtied before the layout diff so Yoga remeasures after the new props are set.
        makeYogaNodeDirty()

        // Only the listed layout names are set, using the values from node.layout.
        @Suppress("UNCHECKED_CAST")
        (node.dyAttrs["layout"] as? List<String>)?.let { list ->
            if (list.isNotEmpty()) {
                YogaLayoutUtils.setLayoutDiffProps(list, node.layout, yogaNode, context.yogaScale)
                androidView.requestLayout()
            }
        }

        // The listed attribute names are compared against baseViewAttrs and redrawn only when they
        // differ.
        @Suppress("UNCHECKED_CAST")
        (node.dyAttrs["attributes"] as? List<String>)?.let { dyAttrs ->
            if (dyAttrs.isNotEmpty()) {
                updateDiffAttribute(dyAttrs, node.attributes)
                androidView.requestLayout()
            }
        }

        bindAnimation(node)
    }

    open fun notifyExposed(recursive: Boolean = false) {
        // Forwards to the track manager; does nothing while it is null.
        eventTrackManager?.onExposed()
    }

    open fun notifyExposeEnd(duration: Long, recursive: Boolean = false) {
        eventTrackManager?.onExposeEnd(duration)
    }

    fun requestYogaLayout() {
        // Only marks the Yoga node dirty; unlike the diff paths, it does not request a view
        // layout.
        makeYogaNodeDirty()
    }

    open fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        // Callers must build the baseline first, as diffUpdateComponent and reuseComponent do
        // through updateBaseAttrs.
        if (baseViewAttrs == null) {
            throw IllegalStateException("Component ${type()} calls updateDiffAttribute() with null Attributes!")
        }

        // Each changed key records its own bit into flag through NodeProps.setBitmap; the flag is
        // tested only against zero below.
        var flag = 0
        for (key in diffList) {
            when (key) {
                "background_color" -> {
                    val originalColor = baseViewAttrs!!.backgroundColor
                    // A key missing from the new attributes takes the default value, so removing
                    // background_color resets it rather than keeping the old color.
                    val newColor = nodeAttributes.stringOf(key) ?: defaultViewAttrs.backgroundColor
                    if (originalColor != newColor) {
                        baseViewAttrs!!.backgroundColor = newColor
                        flag = NodeProps.setBitmap(flag, 1)
                    }
                }
                "background_color_dark" -> {
                    val originalColor = baseViewAttrs!!.darkBackgroundColor
                    val newColor = nodeAttributes.stringOf(key) ?: defaultViewAttrs.darkBackgroundColor
                    if (originalColor != newColor) {
                        baseViewAttrs!!.darkBackgroundColor = newColor
                        flag = NodeProps.setBitmap(flag, 2)
                    }
                }
                "border_width" -> {
                    val originalBorderWidth = baseViewAttrs!!.strokeWidth
                    // Widths and radius are compared after parsing through LayoutSizeAdapter, so
                    // both sides are compared as parsed values, not as raw strings.
                    val newBorderWidth = nodeAttributes.stringOf(key)?.let { LayoutSizeAdapter().fromJson(it) }
                            ?: defaultViewAttrs.strokeWidth
                    if (originalBorderWidth != newBorderWidth) {
                        baseViewAttrs!!.strokeWidth = newBorderWidth
                        flag = NodeProps.setBitmap(flag, 128)
                    }
                }
                "border_color" -> {
                    val originalBorderColor = baseViewAttrs!!.borderColor
                    val newBorderColor = nodeAttributes.stringOf(key) ?: defaultViewAttrs.borderColor
                    if (originalBorderColor != newBorderColor) {
                        baseViewAttrs!!.borderColor = newBorderColor
                        flag = NodeProps.setBitmap(flag, 32)
                    }
                }
                "border_color_dark" -> {
                    val originalBorderColor = baseViewAttrs!!.darkBorderColor
                    val newBorderColor = nodeAttributes.stringOf(key) ?: defaultViewAttrs.darkBorderColor
                    if (originalBorderColor != newBorderColor) {
                        baseViewAttrs!!.darkBorderColor = newBorderColor
                        flag = NodeProps.setBitmap(flag, 64)
                    }
                }
                "radius" -> {
                    val originalCornerRadius = baseViewAttrs!!.radius
                    val newCornerRadius = nodeAttributes.stringOf(key)?.let { LayoutSizeAdapter().fromJson(it) }
                            ?: defaultViewAttrs.radius
                    if (originalCornerRadius != newCornerRadius) {
                        baseViewAttrs!!.radius = newCornerRadius
                        flag = NodeProps.setBitmap(flag, 8)
                    }
                }
                "corners" -> {
                    val originalCorners = baseViewAttrs!!.corners
                    val newCorners = nodeAttributes.listOf(key) ?: defaultViewAttrs.corners
                    if (originalCorners != newCorners) {
                        baseViewAttrs!!.corners = newCorners
                        flag = NodeProps.setBitmap(flag, 16)
                    }
                }
                "gradient_color" -> {
                    val originalGradient = baseViewAttrs!!.gradient
                    // Gradient has no default: when the key is missing, the new value is null.
                    // Since != calls equals, whether an unchanged gradient counts as changed
                    // depends on Gradient's equals.
                    val newGradient = nodeAttributes.mapOf(key)?.let { parseGradient(it) }
                    if (originalGradient != newGradient) {
                        baseViewAttrs!!.gradient = newGradient
                        flag = NodeProps.setBitmap(flag, 4)
                    }
                }
                "visibility" -> {
                    val originalVisibility = baseViewAttrs!!.visibility
                    val newVisibility = nodeAttributes.stringOf(key)
                            ?.let { ViewVisibility.from(it) } ?: defaultViewAttrs.visibility
                    if (originalVisibility != newVisibility) {
                        baseViewAttrs!!.visibility = newVisibility
                        flag = NodeProps.setBitmap(flag, 256)
                    }
                }
            }
        }
        // Binds once after the loop even if several keys changed, rebuilding the whole background;
        // when every listed value matches, nothing is redrawn.
        if (flag != 0) {
            bindAttributes(baseViewAttrs!!)
        }
    }

    private fun bindAttributes(attrs: Attributes) {
        // Background first, then visibility, both from the same snapshot.
        setViewBackground(attrs)
        setDisplay(attrs.visibility)
    }

    override fun toString(): String {
        val string = StringBuilder("")
        string.append(" createByDiff=$createByDiff")
        // Shows the node when one exists, otherwise the type, nid and tag fields.
        if (internalNode != null) {
            string.append(" node=${internalNode}")
        } else {
            string.append(" type=$type")
                    .append(" nid=$nid").append(" tag=$tag")
        }
        return string.toString()
    }

    fun track(pointId: Int) {
        // Map-driven contexts use trackMap; otherwise the node's track map is used, and node
        // throws when no node is set.
        val trackInfoList = if (context.isRemoveCanvasNode) {
            trackMap.values
        } else {
            node.track.values
        }
        // Finds the first Int or Long value equal to pointId. Example: values [1001, "x", 2002L]
        // with pointId 2002 match 2002L, which is then tracked as 2002; a String value is never
        // matched.
        val pointValue = trackInfoList.find {
            (it is Int || it is Long) && it.safeToInt() == pointId
        } ?: return
        if (pointValue is Int || pointValue is Long) {
            context.dslTracker.track(pointValue.safeToInt(), component = this)
        }
    }

}
