package com.lorvodex.android.xycanvas.kitt.component

import android.view.View
import android.view.ViewGroup
import com.facebook.yoga.YogaNode
import com.facebook.yoga.YogaNodeFactory
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.ViewVisibility
import com.lorvodex.android.xycanvas.kitt.component.flexlayout.ComponentMeasureFunction
import com.lorvodex.android.xycanvas.kitt.component.flexlayout.DslYogaUtils
import com.lorvodex.android.xycanvas.kitt.message.DslDirectMsg
import com.lorvodex.android.xycanvas.kitt.message.DslDirectMsgHandler
import com.lorvodex.android.xycanvas.kitt.message.DslMessage
import com.lorvodex.android.xycanvas.kitt.view.DslShadow
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString

/**
 * Component of the kitt engine: a node of the component tree that measures and lays itself out
 * like an Android View (measure -> onMeasure, layout -> onLayout) and keeps the result in [frame];
 * the view it builds only takes the computed size and position.
 */
abstract class DslComponent<V : View>(context: CanvasContext) : ComponentTree<V>(context, null), DslDirectMsgHandler {

    companion object {
        fun resolveSizeAndState(size: Int, measureSpec: Int, childMeasuredState: Int): Int =
            View.resolveSizeAndState(size, measureSpec, childMeasuredState)

        fun resolveSize(size: Int, measureSpec: Int): Int = View.resolveSize(size, measureSpec)

        fun combineMeasuredStates(curState: Int, newState: Int): Int = curState or newState

        fun getDefaultSize(size: Int, measureSpec: Int): Int = View.getDefaultSize(size, measureSpec)

        /** set in [privateFlags] once the component has its view */
        internal const val PFLAG_HAS_VIEW = 4
    }

    /**
     * Result of the last measure and layout pass, with the specs that pass was given.
     */
    class Frame {
        var left = 0
        var top = 0
        var right = 0
        var bottom = 0
        /** measured size with the state bits (View.MEASURED_STATE_TOO_SMALL) */
        var measuredWidthAndState = 0
        var measuredHeightAndState = 0
        var oldWidthMeasureSpec = Int.MIN_VALUE
        var oldHeightMeasureSpec = Int.MIN_VALUE

        val measuredWidth: Int get() = measuredWidthAndState and View.MEASURED_SIZE_MASK
        val measuredHeight: Int get() = measuredHeightAndState and View.MEASURED_SIZE_MASK
    }

    val frame = Frame()

    /** a layout is needed before the frame can be used again */
    var isDirty = true
        private set

    internal var privateFlags = 0

    private var _layoutParams: DslLayoutParams? = null

    var layoutParams: DslLayoutParams
        get() = _layoutParams ?: generateDefaultLayoutParams().also { _layoutParams = it }
        set(value) {
            _layoutParams = value
        }

    /** the evaluated "track" map of the template, as written */
    val rawTrackMap: MutableMap<String, Any?> = HashMap()

    /** the evaluated "message" list of the template */
    val messageList: MutableList<Any> = ArrayList()

    var typedAttrs: Map<String, Any?> = emptyMap()

    var kittYogaNode: YogaNode? = null

    var shadow: DslShadow? = null

    var zIndex: Int? = null

    var compVisibility: ViewVisibility = ViewVisibility.VISIBLE

    private val bizData = HashMap<String, Any?>()

    val measuredWidth: Int get() = frame.measuredWidth

    val measuredHeight: Int get() = frame.measuredHeight

    val measuredState: Int
        get() = (frame.measuredWidthAndState and View.MEASURED_STATE_MASK) or
            ((frame.measuredHeightAndState shr View.MEASURED_HEIGHT_STATE_SHIFT) and
                (View.MEASURED_STATE_MASK shr View.MEASURED_HEIGHT_STATE_SHIFT))

    val visibility: Int
        get() = when (compVisibility) {
            ViewVisibility.VISIBLE -> View.VISIBLE
            ViewVisibility.GONE -> View.GONE
            else -> View.INVISIBLE
        }

    val suggestedMinimumWidth: Int get() = layoutParams.minWidth

    val suggestedMinimumHeight: Int get() = layoutParams.minHeight

    val layoutDirection: Int get() = view?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR

    val childComponent: List<DslComponent<View>>
        get() = children.filterIsInstance<DslComponent<View>>()

    open fun generateDefaultLayoutParams(): DslLayoutParams = DslLayoutParams(context)

    open fun generateLayoutParams(layoutMap: Map<String, Any>): DslLayoutParams = DslLayoutParams(context, layoutMap)

    /**
     * Builds the layout params from layoutMap; with a yoga node the flex props go to the node too.
     */
    fun setupLayoutParams() {
        layoutParams = generateLayoutParams(layoutMap)
        onBindLayoutProps(layoutMap)
        kittYogaNode?.let { DslYogaUtils(context).bindYogaProps(layoutMap, it, 1000, ignoreYogaPadding()) }
        requestLayout()
    }

    open fun onBindLayoutProps(layoutMap: Map<String, Any?>) {}

    /** a component that measures its own padding keeps it out of the yoga node */
    open fun ignoreYogaPadding(): Boolean = false

    fun createYogaNode() {
        kittYogaNode = YogaNodeFactory.create().also {
            it.data = this
            it.setMeasureFunction(ComponentMeasureFunction())
        }
    }

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specChanged = widthMeasureSpec != frame.oldWidthMeasureSpec || heightMeasureSpec != frame.oldHeightMeasureSpec
        if (isDirty || specChanged) {
            onMeasure(widthMeasureSpec, heightMeasureSpec)
            frame.oldWidthMeasureSpec = widthMeasureSpec
            frame.oldHeightMeasureSpec = heightMeasureSpec
        }
    }

    open fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    fun setMeasuredDimension(measuredWidth: Int, measuredHeight: Int) {
        frame.measuredWidthAndState = measuredWidth
        frame.measuredHeightAndState = measuredHeight
    }

    fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        val changed = frame.left != left || frame.top != top || frame.right != right || frame.bottom != bottom
        frame.left = left
        frame.top = top
        frame.right = right
        frame.bottom = bottom
        onLayout(changed, left, top, right, bottom)
        isDirty = false
    }

    open fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}

    /**
     * Marks this component and its ancestors for a new measure and layout pass.
     */
    fun requestLayout() {
        isDirty = true
        (parent as? DslComponent<*>)?.requestLayout()
        view?.requestLayout()
    }

    open fun getBaseline(): Int = -1

    override fun onViewCreated(viewInstance: V) {
        super.onViewCreated(viewInstance)
        privateFlags = privateFlags or PFLAG_HAS_VIEW
    }

    @JvmName("setTypedAttrsFun")
    fun setTypedAttrs(attributeMap: Map<String, Any?>) {
        onSetTypedAttrs(attributeMap, attributeMap.keys)
    }

    /**
     * Reads the attributes the component keeps as fields (visibility, z index, shadow).
     */
    open fun onSetTypedAttrs(attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        if (needUpdateKeys.contains("visibility")) {
            compVisibility = ViewVisibility.from(attributeMap["visibility"].safeToString())
        }
        if (needUpdateKeys.contains("z_index") || needUpdateKeys.contains("zIndex")) {
            zIndex = (attributeMap["z_index"] ?: attributeMap["zIndex"])?.safeToInt()
        }
        if (needUpdateKeys.contains("shadow")) {
            @Suppress("UNCHECKED_CAST")
            shadow = (attributeMap["shadow"] as? Map<String, Any>)?.let { DslShadow.from(context, it, isDarkMode()) }
        }
    }

    open fun onBindAttributes(attributeMap: Map<String, Any?>) {}

    /**
     * Binds without the yoga pre-bind of the yoga engine's components (a kitt component measures itself): events and
     * animation, the base view attributes (background, visibility), then onBindViewData, which binds the children.
     */
    override fun bindViewData() {
        bindEventAndAnim()
        updateAttribute(NodeAttributes(attributeMap))
        onBindViewData(layoutMap, attributeMap)
    }

    /**
     * A rebind's diff without yoga: this component takes newCom's data; the layout and attribute keys the template
     * marks dynamic (dyattrs) go to onDiffUpdateLayoutProps and onDiffUpdateAttributes against the old values.
     */
    override fun diffUpdateComponent(newCom: Component<out View>) {
        val oldLayout = layoutMap
        val oldAttrs = attributeMap
        updateDataByComponent(newCom)
        dyAttrsMap["layout"]?.takeIf { it.isNotEmpty() }?.let { onDiffUpdateLayoutProps(layoutMap, oldLayout, it) }
        dyAttrsMap["attributes"]?.takeIf { it.isNotEmpty() }?.let { onDiffUpdateAttributes(attributeMap, oldAttrs, it) }
        bindEventAndAnim()
    }

    override fun onBindViewData(layoutMap: Map<String, Any>, attributeMap: Map<String, Any>) {
        setTypedAttrs(attributeMap)
        view?.let { v ->
            val lp = layoutParams
            v.setPadding(lp.paddingLeft, lp.paddingTop, lp.paddingRight, lp.paddingBottom)
            if (v.visibility != visibility) v.visibility = visibility
        }
        onBindAttributes(attributeMap)
        super.onBindViewData(layoutMap, attributeMap)
    }

    open fun onDiffUpdateAttributes(newAttrsMap: Map<String, Any?>, oldAttrsMap: Map<String, Any?>, dyAttrsList: List<String>) {
        onSetTypedAttrs(newAttrsMap, dyAttrsList.toSet())
        if (dyAttrsList.contains("visibility")) {
            view?.visibility = visibility
            requestLayout()
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun onDiffUpdateLayoutProps(newLayoutMap: Map<String, Any?>, oldLayoutMap: Map<String, Any?>, dyLayoutList: List<String>) {
        layoutMap = newLayoutMap.filterValues { it != null } as Map<String, Any>
        layoutParams = generateLayoutParams(layoutMap)
        onBindLayoutProps(newLayoutMap)
        kittYogaNode?.let { DslYogaUtils(context).diffUpdateLayoutProps(dyLayoutList, layoutMap, it, 1000) }
        requestLayout()
    }

    /** called on a copy made by ComponentTreeCreator.copyComponent, after its children are in */
    open fun onCopyAttrs(comp: DslComponent<out View>) {
        typedAttrs = comp.typedAttrs
        zIndex = comp.zIndex
        shadow = comp.shadow
        compVisibility = comp.compVisibility
    }

    override fun appendChild(child: Component<out View>, index: Int) {
        super.appendChild(child, index)
        child.setParent(this)
        if (child is DslComponent<*>) onAppendChild(child, index)
        requestLayout()
    }

    override fun removeChild(child: Component<out View>) {
        super.removeChild(child)
        if (child is DslComponent<*>) onRemoveChild(child)
        requestLayout()
    }

    open fun onAppendChild(child: DslComponent<out View>, index: Int) {}

    open fun onRemoveChild(child: DslComponent<out View>) {}

    override fun addChild(child: Component<out View>, parent: V) {
        child.view?.let { (parent as? ViewGroup)?.addView(it) }
    }

    override fun addChildAt(child: Component<out View>, index: Int, parent: V) {
        child.view?.let { (parent as? ViewGroup)?.addView(it, index) }
    }

    override fun addChildAt(child: Component<out View>, index: Int) {
        view?.let { addChildAt(child, index, it) }
    }

    fun getBizData(key: String): Any? = bizData[key]

    fun setBizData(key: String, value: Any?) {
        bizData[key] = value
    }

    /**
     * The actions bound to eventType in eventMap; a custom event is matched by its name.
     */
    @Suppress("UNCHECKED_CAST")
    fun getEventAction(eventType: EventType, eventName: String = ""): List<Action>? {
        val result = ArrayList<Action>()
        eventMap.forEach { (key, value) ->
            if (EventType.from(key) != eventType || (eventType == EventType.CUSTOM_EVENT && key != eventName)) return@forEach
            val entries = if (value is List<*>) value else listOf(value)
            entries.forEach { entry ->
                val map = entry as? Map<*, *> ?: return@forEach
                val action = map["action"].safeToString()
                if (action.isNotEmpty()) {
                    result.add(Action(action, map["data"] as? Map<String, Any> ?: mapOf()))
                }
            }
        }
        return result.ifEmpty { null }
    }

    /**
     * Runs the actions bound to the custom event eventName, passing extra to their handlers.
     */
    fun onEventTrigger(eventName: String, extra: Any? = null) {
        val v = view ?: return
        getEventAction(EventType.CUSTOM_EVENT, eventName)?.forEachIndexed { index, action ->
            eventManager?.onEventTrigger(v, action, EventType.CUSTOM_EVENT, extra, index == 0)
        }
    }

    /**
     * Builds the message of messageList whose id is msgId; only direct messages are known.
     */
    @Suppress("UNCHECKED_CAST")
    fun createMessageById(msgId: String): DslMessage? {
        val map = messageList.firstOrNull { (it as? Map<*, *>)?.get(DslMessage.MSG_ID).safeToString() == msgId } as? Map<*, *>
            ?: return null
        if (map[DslMessage.MSG_TYPE].safeToString() != DslMessage.MSG_TYPE_DIRECT) return null
        return DslDirectMsg(
            map[DslMessage.MSG_TAG].safeToString(),
            map[DslMessage.MSG_NAME].safeToString(),
            map[DslMessage.MSG_BODY] as? Map<String, Any?>
        )
    }

    override fun onHandleDirectMsg(msg: DslDirectMsg) {}

    /**
     * Tracks the point that the template's "track" map gives for type (e.g. "impression"),
     * through the tracker of the context; with recursive the whole subtree does the same.
     */
    fun trackByType(type: String, recursive: Boolean = false) {
        val pointValue = trackMap[EventType.from(type)]
        if (pointValue is Int || pointValue is Long) {
            context.dslTracker.track(pointValue.safeToInt(), component = this)
        }
        if (recursive) {
            childComponent.forEach { it.trackByType(type, true) }
        }
    }

    fun isAttached(): Boolean = isAttached

    open fun onDestroy() {}

    /**
     * Destroys the subtree, children first.
     */
    fun destroy() {
        childComponent.forEach { it.destroy() }
        onDestroy()
    }
}
