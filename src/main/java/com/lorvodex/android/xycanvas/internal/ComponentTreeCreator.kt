/*
 * Builds a tree of Component objects from a template's raw map by evaluating each node's
 * expressions against a data source. The public entry points each build an ExpressionParseHelper
 * and call createComponent on the root map. createComponent then recurses through children,
 * include nodes and foreach lists, and fills every component's tag, nid, attribute, layout, event,
 * animation, track, dynamic-attribute and message fields. Expression failures reported by the
 * parsers are collected in exprFailedMap and are sent to DslRenderErrorMonitor by
 * reportExpressError only when a whole tree has been built.
 */
package com.lorvodex.android.xycanvas.internal

import android.view.View

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.debugger.DslPreviewDebugManager
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.IDelayCreateChild
import com.lorvodex.android.xycanvas.kitt.component.flexlayout.DslFlexLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.list.DslListLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.pagelayout.DslPageLayoutComponent
import com.lorvodex.android.xycanvas.kitt.expr.ExprContext
import com.lorvodex.android.xycanvas.kitt.monitor.DslRenderRecorder
import com.lorvodex.android.xycanvas.monitor.ComponentTreeStatistic
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.ComponentTree
import com.lorvodex.android.xycanvas.utils.EvalUtils
import com.lorvodex.android.xycanvas.utils.ExpressionParseHelper
import com.lorvodex.android.xycanvas.utils.ExpressionParseWrapper
import com.lorvodex.android.xycanvas.utils.getAndCacheTemplatePackage
import com.lorvodex.android.xycanvas.utils.getDataSource
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.MD5Util
import com.midenor.android.dsl.jsengine.log.Logger

import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.HashSet

/**
 * One instance holds state across calls: notFoundExpressSet, the forLayoutIndex counter and
 * exprFailedMap. Failures recorded by createListItemComponent, or by a build that throws, stay in
 * exprFailedMap until a later createComponentWithData or createComponentWithRawMap reports and
 * clears them.
 */
class ComponentTreeCreator(
    private val canvasContext: CanvasContext,
    private val componentFactory: Component.Factory,
    private val compStatistic: ComponentTreeStatistic? = null,
    private val renderRecorder: DslRenderRecorder? = null,
    private val fromType: String = ""
) {
    companion object {
        /**
         * Keys read from a node of the template raw map; MESSAGE and the attribute keys also name
         * entries inside that node's maps.
         */
        const val TAG = "tag"
        const val FTAG = "ftag"
        const val NID = "nid"
        const val TYPE = "type"
        const val TRACK = "track"
        const val CHILDREN = "children"
        const val ANIMATION = "animation"
        const val EVENT = "event"
        const val ATTRIBUTE = "attributes"
        const val DY_ATTRS = "dyattrs"
        const val LAYOUT = "layout"
        const val MESSAGE = "msg_list"

        /**
         * Bit shifts used to build list-child nids: the layout counter occupies bits from 32 up,
         * the item index bits 16–31, and the node's own nid is ORed into the low bits.
         */
        const val FOR_INDEX_OFFSET = 16
        const val FOR_LAYOUT_OFFSET = 32

        const val GLOBAL_VARS = "globalVars"

        /**
         * When fromType equals this value, a factory failure in createComponent is rethrown
         * instead of being logged and skipped.
         */
        const val FROM_PRE_LOAD = "from_pre_load"

        /**
         * Deep-copies a component and its subtree. The copy is made by the source's own context
         * factory, not by this creator's componentFactory. Each attribute, layout, event, track
         * and dynamic-attribute map is placed in a new HashMap, so the maps can be changed without
         * touching the source, but their values are shared.
         */
        fun copyComponent(component: Component<out View>, parent: ComponentTree<*>?): Component<View> {
            // When PatchProxy reports the call as supported, its result is returned and the body
            // below is skipped; every method in this class starts the same way.
            val patchProxyResult = PatchProxy.proxy2Para(component, parent, this, Companion::class.java, 69606)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Component<View>
            }

            val copy: Component<View> = component.context.factory.create(component.context, component.type()).apply {
                type = component.type
                internalTemplate = component.context.template
                tag = component.tag
                fTag = component.fTag
                nid = component.nid
                attributeMap = HashMap(component.attributeMap)
                layoutMap = HashMap(component.layoutMap)
                eventMap = HashMap(component.eventMap)
                animationPath = component.animationPath
                animationTigger = component.animationTigger
                trackMap = HashMap(component.trackMap)
                dyAttrsMap = HashMap(component.dyAttrsMap)
                this.parent = parent
            }

            // The cast of the source is valid only when the factory returns the same kind of
            // component for the same type, so DslComponent copies are assumed to come from
            // DslComponent sources.
            if (copy is DslComponent<*>) {
                component as DslComponent<*>
                // A Yoga node is created only when the source already had one, so the copy keeps
                // the same flex-layout participation.
                if (component.kittYogaNode != null) {
                    copy.createYogaNode()
                }

                copy.rawTrackMap.clear()
                copy.rawTrackMap.putAll(component.rawTrackMap)
                copy.messageList.addAll(component.messageList)
                // Layout params are set up after every map has been copied, because they are
                // derived from the copied fields.
                copy.setupLayoutParams()
            }
            // Children are copied recursively with the new copy as their parent and appended in
            // the original order.
            if (component is ComponentTree<*>) {
                component.children.forEach {
                    copy as ComponentTree<View>
                    copy.appendChild(copyComponent(it, copy))
                }
            }
            // onCopyAttrs runs last, after the whole subtree has been copied.
            if (copy is DslComponent<*>) {
                copy.onCopyAttrs(component as DslComponent<*>)
            }
            return copy
        }
    }

    /**
     * Shared with every ExpressionParseHelper this creator builds, so each parser adds to the same
     * set.
     */
    private val notFoundExpressSet = HashSet<String>()
    private var forLayoutIndex = 0L // 避免foreach recycleview等容器，多次foreach复用导致组件id相同问题

    /**
     * Keyed by the parser error code; only codes -2 and -1 are stored, and every other failure is
     * only logged.
     */
    private val exprFailedMap = HashMap<Int, String>()
    /**
     * Failure callback given to each parser: every failure is logged, and then the message is
     * merged into exprFailedMap by error code.
     */
    private val exprFailedListener: (String, List<Any?>, Int, String, Map<String, Any?>) -> Unit =
        { name, params, errCode, errorMsg, extInfo ->
            Logger.logError("ComponentTreeCreator") { "表达式解析异常：${name}, error:${errorMsg}" }
            when (errCode) {
                -2 -> {
                    // For code -2 the stored message is a run of entries, each ending in ";". An
                    // empty params list adds this fixed key once; otherwise the entry is
                    // "param,lang;".
                    val key = "L函数参数为空;"
                    var oldMsg = exprFailedMap[errCode] ?: ""
                    if (params.isEmpty()) {
                        if (!oldMsg.contains(key)) {
                            oldMsg += key
                        }
                    } else {
                        // An entry's parameter is the text before its last comma. For example,
                        // after params ["title"] with lang "en" the map holds "title,en;", so a
                        // second failure for "title" adds nothing, whatever its lang.
                        if (!oldMsg.split(";").any { it.substringBeforeLast(",") == params[0].toString() }) {
                            oldMsg += params[0]
                            oldMsg += ",${extInfo["lang"]};"
                        }
                    }
                    exprFailedMap[errCode] = oldMsg
                }
                -1 -> {
                    // For code -1 only the first message is kept.
                    if (!exprFailedMap.containsKey(errCode)) {
                        exprFailedMap[errCode] = errorMsg
                    }
                }
            }
        }

    /**
     * @param isFlexComponent 父层是否是YogaLayout，以便判断是否创建YogaNode
     */
    private fun createComponent(rawMap: Map<String, Any?>, exprParse: ExpressionParseWrapper, parent: ComponentTree<*>?,
                                baseNid: Long = 0, depth: Int, isFlexComponent: Boolean): Component<View>? {
        // Creates one component from a raw node map and recursively builds its subtree. It returns
        // null for an Include node, whose children are attached straight to parent, and when the
        // factory throws outside preload, so callers append only a non-null result.
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                rawMap,
                exprParse,
                parent,
                baseNid,
                depth,
                isFlexComponent
            ), this, ComponentTreeCreator::class.java, 69780
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Component<View>?
        }

        var type = rawMap[TYPE]

        if (XYCanvas.get().isDebug && DslRenderRecorder.enableRenderRecorder()) {
            renderRecorder?.onStartTimestamp("$type")
        }

        // A node without a String type is a malformed template; this throws instead of skipping
        // the node.
        if (type == null || type !is String) {
            val error = "template map 格式错误|${canvasContext.template.name}_${canvasContext.template.version}"
            Logger.logError("ComponentTreeCreator") { "template map 格式错误|${canvasContext.template.name}_${canvasContext.template.version}|$rawMap" }
            throw IllegalStateException(error)
        }
        // An Include node creates no component of its own. Its children are built by parseInclude
        // into the current parent, and the caller skips the null result.
        if (type == "Include") {
            parseInclude(exprParse, parent as Component<View>, rawMap, baseNid, depth); return null
        }

        var component: Component<View>? = null
        // A factory failure ends with a null return after it is logged and tracked with code
        // -1031, so only this node and its subtree are dropped from the tree. Under FROM_PRE_LOAD
        // the throwable propagates instead.
        try {
            component = componentFactory.create(canvasContext, type)
        } catch (t: Throwable) {
            if(fromType == FROM_PRE_LOAD) {
                throw t
            }
            val errorMsg = "创建Component失败，errorMsg:${t.message},${canvasContext.template.name}_${canvasContext.template.version},type=$type"
            Logger.logError("ComponentTreeCreator") { errorMsg }
            var templateInfo = getAndCacheTemplatePackage(
                File(canvasContext.template.dslFile()),
                canvasContext.template.md5
            )
            DslRenderErrorMonitor.track(
                canvasContext.template.name,
                canvasContext.template.version,
                "",
                templateInfo?.bizName ?: "",
                -1031,
                errorMsg,
                t
            )
            if(XYCanvas.get().isDebug) {
                DslDebugUtil.addErrorMsg(canvasContext.template, errorMsg)
            }
        }
        if (component == null) {
            return null
        }
        component.let {
            it.type = type
            it.internalTemplate = canvasContext.template
            it.parent = parent
        }

        // A Yoga node is created when the parent is a flex layout or when the component is itself
        // a DslFlexLayoutComponent, which gives its own children a node to attach to.
        if (isFlexComponent || component is DslFlexLayoutComponent) {
            (component as? DslComponent<View>)?.createYogaNode()
        }

        // Statistics count every created component and track the deepest depth. For kitt
        // templates, leaves are components that are not DslLayoutComponent; for other templates,
        // leaves are components that are not ComponentTree.
        compStatistic?.let {
            it.allCompCount++
            if (depth > compStatistic.compTreeDepth) compStatistic.compTreeDepth = depth

            if (canvasContext.template.isKitt()) {
                if (component !is DslLayoutComponent<*>) compStatistic.leafCompCount++
            } else {
                if (component !is ComponentTree<*>) compStatistic.leafCompCount++
            }

        }
        try {
            // An empty tag or fTag expression sets an empty string without evaluating; a missing
            // key leaves the component's value unchanged.
            rawMap[TAG]?.let {
                val tagExpression = it.safeToString()
                if (tagExpression.isNullOrEmpty()) {
                    component.tag = ""
                } else {
                    component.tag = exprParse.evaluate(tagExpression).safeToString()
                }
            }

            rawMap[FTAG]?.let {
                val fTagExpression = it.safeToString()
                if (fTagExpression.isNullOrEmpty()) {
                    component.fTag = ""
                } else {
                    component.fTag = exprParse.evaluate(fTagExpression).safeToString()
                }
            }

            // The node's own nid is ORed onto baseNid, which carries the list bits. For example,
            // baseNid (2 shl 32) or (3 shl 16) with raw nid 5 gives 8590131205.
            rawMap[NID]?.let {
                component.nid = (baseNid or it.safeToInt().toLong()).safeToString()
            }
            // 初始化公共参数
            (rawMap[ATTRIBUTE] as? Map<String, Any?>)?.let {
                component.attributeMap = exprParse.evaluateMapValue(it)
            }
            (rawMap[LAYOUT] as? Map<String, Any?>)?.let {
                component.layoutMap = exprParse.evaluateMapValue(it)
            }
            (rawMap[EVENT] as? Map<String, Any?>)?.let {
                component.eventMap = exprParse.evaluateMapValue(it)
            }
            (rawMap[ANIMATION] as? Map<*, *>)?.let {
                // Both the animation path and the trigger are evaluated as expressions; the
                // trigger result is then converted with safeToBoolean.
                component.animationPath =
                    it["path"].safeToString().run { exprParse.evaluate(this).safeToString() }
                component.animationTigger = it["trigger"].safeToString()
                    .run { exprParse.evaluate(this).safeToBoolean() }
            }
            (rawMap[TRACK] as? Map<String, Any?>)?.let {
                // DslComponents keep the evaluated track map unchanged in rawTrackMap. trackMap is
                // keyed by EventType: map values are stored as they are, and all other values are
                // converted with safeToInt.
                exprParse.evaluateMapValue(it).let { result ->
                    if (component is DslComponent<View>) {
                        component.rawTrackMap.clear()
                        component.rawTrackMap.putAll(result)
                    }
                    component.trackMap.clear()
                    result.forEach { (key, value) ->
                        if (value is Map<*, *>) {
                            component.trackMap[EventType.from(key)] = value
                        } else {
                            component.trackMap[EventType.from(key)] =
                                value.safeToInt()
                        }
                    }
                }
            }

            (rawMap[DY_ATTRS] as? Map<String, Any?>)?.let {
                // Only the layout and attribute lists of the evaluated dyattrs map are kept, and
                // each is kept only when it is non-empty.
                exprParse.evaluateMapValue(it).let { result ->
                    component.dyAttrsMap.clear()
                    (result[LAYOUT] as? List<String>)?.let {
                        if (it.isNotEmpty())
                            component.dyAttrsMap[LAYOUT] = it
                    }
                    (result[ATTRIBUTE] as? List<String>)?.let {
                        if (it.isNotEmpty())
                            component.dyAttrsMap[ATTRIBUTE] = it
                    }
                }
            }

            // Messages are appended to messageList, not set, and layout params are built after
            // every map above has been filled.
            if (component is DslComponent<View>) {
                (rawMap[MESSAGE] as? List<*>)?.let {
                    (exprParse.evaluateList(it) as? List<Any>)?.also { msgList ->
                        component.messageList.addAll(msgList)
                    }
                }
                component.setupLayoutParams()
            }
        } catch (e: Exception) {
            // Any exception while parsing the fields is rethrown as an IllegalStateException that
            // carries only its message.
            val error = "Component参数解析异常｜${e.message}"
            throw java.lang.IllegalStateException(error)
        }


        // A component with foreach_data gets its children from the list expansion only; the normal
        // children loop below is skipped for it.
        if (component.attributeMap.containsKey("foreach_data")) {
            // Page and list layouts leave the item index out of child nids, so only the layout
            // counter and the node nid make up those ids.
            val needJoinForIndex = component !is DslPageLayoutComponent && component !is DslListLayoutComponent
            // List children get Yoga nodes when this component has one.
            val isParentYogaLayout = if (component !is DslComponent<*>) false else component.kittYogaNode != null
            parseListChildComponent(
                component,
                rawMap,
                needJoinForIndex,
                depth,
                isParentYogaLayout,
                exprParse.exprParseHelper
            )
        } else if (component is ComponentTree<*>) {
            val childList = rawMap[CHILDREN] as? List<*>
            childList?.forEach { child ->
                if (child is Map<*, *>) {
                    // Hidden children are never created and never counted in the statistics.
                    if (!isHidden(child, exprParse)) {
                        val subComp = createComponent(child as Map<String, Any?>, exprParse,
                            component as ComponentTree<View>, baseNid, depth + 1, component is DslFlexLayoutComponent)
                        subComp?.let { component.appendChild(subComp) }
                    }
                }
            }
        }
        // For leaf nodes (no or empty children list) the recorder end is logged here.
        if (XYCanvas.get().isDebug && DslRenderRecorder.enableRenderRecorder()) {
            val childList = rawMap[CHILDREN] as? List<*>
            if (childList == null || childList.isEmpty()) {
                renderRecorder?.onEnd("createComponent", "$type")
            }
        }
        return component
    }

    /**
     * A node is hidden only when attributes.visibility is a String whose evaluated value equals
     * "hidden"; a missing attributes map, a missing visibility or a non-String value counts as
     * visible.
     */
    @TryCatchReviewed
    private fun isHidden(compMap: Map<*, *>, exprParse: ExpressionParseWrapper): Boolean {
        val patchProxyResult = PatchProxy.proxy2Para(compMap, exprParse, this, ComponentTreeCreator::class.java, 69779)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }

        val attrMap = compMap[ATTRIBUTE] as? Map<*, *> ?: return false
        val v = (attrMap["visibility"] as? String)?.let {  exprParse.evaluate(it) }
        return "hidden" == v
    }

    /**
     * Builds an include's children straight into parent. The include's evaluated attributes act as
     * local variables in a new expression scope that chains to the current root scope.
     */
    private fun parseInclude(exprParse: ExpressionParseWrapper, parent: Component<out View>, includeMap: Map<*, *>, baseNid: Long, depth: Int) {
        if (PatchProxy.proxyVoid5Para(exprParse, parent, includeMap, baseNid, depth, this,
                ComponentTreeCreator::class.java, 69797)) {
            return
        }

        // The new scope is installed before the include attributes are evaluated, so those
        // attributes see the outer scope through the chain. It is restored at the end so that
        // siblings after the include do not see its locals; nested includes stack the same way.
        val oldRootContext = exprParse.exprParseHelper.rootExprContext
        val newContext = ExprContext(oldRootContext, exprParse.dataSource)
        exprParse.exprParseHelper.rootExprContext = newContext
        (includeMap["attributes"] as? Map<String, Any?>)?.let {
            exprParse.evaluateMapValue(it).forEach { entry ->
                newContext.putLocalData(entry.key, entry.value)
            }
        }
        (includeMap["children"] as? List<*>)?.forEach {
            if (it is Map<*, *>) {
                if (!isHidden(it, exprParse)) {
                    val subComp = createComponent(it as Map<String, Any?>, exprParse,
                        parent as ComponentTree<View>, baseNid, depth + 1, parent is DslFlexLayoutComponent)
                    subComp?.let { parent.appendChild(subComp) }
                }
            }
        }

        exprParse.exprParseHelper.rootExprContext = oldRootContext
    }

    /**
     * @param needJoinForIndex 是否需要设置index
     * @param isFlexComponent 父层是否是YogaLayout，以便创建YogaNode
     * @param parentExprParser 父层表达式Parse，用于构造Component传递数据
     */
    private fun parseListChildComponent(
        component: Component<out View>,
        rawMap: Map<String, Any?>,
        needJoinForIndex: Boolean = true,
        depth: Int,
        isFlexComponent: Boolean,
        parentExprParser: ExpressionParseHelper
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    component,
                    rawMap,
                    needJoinForIndex,
                    depth,
                    isFlexComponent,
                    parentExprParser
                ), this, ComponentTreeCreator::class.java, 69800
            )
        ) {
            return
        }

        // Incremented once per expansion, so each call puts a new value into the high nid bits.
        forLayoutIndex++
        var itemAlias = ""
        var indexAlias = ""
        // foreach_data may be a plain list or a map holding data, item_alias and index_alias; the
        // aliases stay empty for a plain list, and a null list creates no children.
        val list = component.attributeMap["foreach_data"]?.let { raw ->
            (raw as? List<*>) ?: (raw as? Map<*, *>)?.let {
                itemAlias = it["item_alias"].safeToString("")
                indexAlias = it["index_alias"].safeToString("")
                (it["data"] as? List<*>?)
            }
        }

        val childrenRaw = rawMap["children"] as? List<*>?

        var isLazyLoad = ((rawMap["attributes"] as? Map<*, *>)?.get("lazy_load")).safeToBoolean(false)
        // For delay-create containers, the data list is always handed over. With lazy_load, a
        // non-empty children list and a data list, only a deep copy of the first child template is
        // passed to initChildCreator, together with the alias names and the layout counter.
        if (component is IDelayCreateChild) {
            if (list != null) {
                component.dataList = list as List<Any>
            }

            if (list != null && !childrenRaw.isNullOrEmpty() && isLazyLoad) {
                val itemChildRaw = (childrenRaw[0] as? Map<*, *>) ?: emptyMap<Any, Any>()
                component.initChildCreator(list as List<Any>,
                    DslKittUtils.deepCopyMap(itemChildRaw as Map<Any, Any?>) as Map<String, Any>, parentExprParser.templateInfo, parentExprParser.dataSource, itemAlias, indexAlias, forLayoutIndex)
            }
        }

        // With lazy_load the container creates its own children later, so nothing is built here.
        if (childrenRaw.isNullOrEmpty() || isLazyLoad) return

        // 已添加的子组件数，作为插入位置
        var childIndex = 0
        // Insertion order is item-major: 2 items and child templates A and B give A0, B0, A1, B1.
        // Hidden children do not advance childIndex.
        list?.forEachIndexed { index, item ->
            childrenRaw.forEachIndexed { _, child ->
                val extraExprMap = hashMapOf<String, Any?>(
                    "_itemData_" to item,
                    "_itemIndex_" to index
                )
                // Each item gets a new parser that shares the parent's AST and data source, with
                // _itemData_ and _itemIndex_ added through subDataSource.
                val expressParser = EvalUtils.buildExpressionParseHelper(
                    parentExprParser.astMap,
                    parentExprParser.dataSource,
                    canvasContext.template,
                    parentExprParser.templateInfo,
                    canvasContext.appLanguage
                )
                    .apply {
                        notFoundExpressSet = this@ComponentTreeCreator.notFoundExpressSet
                        subDataSource = extraExprMap
                        failedCallback = exprFailedListener

                        val pkg = canvasContext.template.`package`

                        // For fusion templates the item scope chains to the parent parser's root
                        // scope, or to the canvas root scope when the parent has none, and binds
                        // the alias names to the item and its index.
                        if(pkg?.isFusion() == true) {
                            // fusion模版才需要用到scope上下文
                            var contextValue = parentExprParser.rootExprContext?.let {
                                ExprContext(it, it.renderData)
                            }

                            if(contextValue == null){
                                contextValue = canvasContext.rootExprContext?.let { ExprContext(it, it.renderData) }
                            }

                            if(itemAlias.isNotEmpty()) {
                                contextValue?.putLocalData(itemAlias, item)
                            }

                            if(indexAlias.isNotEmpty()) {
                                contextValue?.putLocalData(indexAlias, index)
                            }
                            rootExprContext = contextValue
                        }
                    }

                val exprParse = ExpressionParseWrapper(expressParser)

                if (!isHidden(child as Map<String, *>, exprParse)) {
                    // forLayoutIndex左移32位，index左移16位
                    var nid = forLayoutIndex.shl(FOR_LAYOUT_OFFSET)
                    if (needJoinForIndex) {
                        nid = nid or index.toLong().shl(FOR_INDEX_OFFSET)
                    }
                    val subComp = createComponent(child,
                        exprParse, component as ComponentTree<View>, nid, depth + 1, isFlexComponent)
                    subComp?.let { component.appendChild(subComp, childIndex++) }
                }
                // Expression counts are added even for hidden children, because isHidden has
                // already evaluated with this parser.
                compStatistic?.let { it.parseExprCount += expressParser.parseExprCnt }
            }
        }
    }

    /**
     * Builds a full tree from template data. It needs a ComponentTree root and throws when the
     * root is null or not a ComponentTree.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun createComponentWithData(templateInfo: TemplateInfo, jsonValue: Any, dataId: String? = null): ComponentTree<*> {
        val patchProxyResult = PatchProxy.proxy3Para(templateInfo, jsonValue, dataId, this,
            ComponentTreeCreator::class.java, 69759)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ComponentTree<*>
        }

        if (XYCanvas.get().isDebug) {
            DslPreviewDebugManager.cleanExprTrace(canvasContext.template.name)
        }

        // Without an AST map, an empty map is used when useDefaultEvalParse is on; otherwise it
        // throws, and the message includes the MD5 of eval.json when that file exists.
        val astMap = templateInfo.astMap ?: let {
            val errorMsg = "渲染失败｜templateInfo.astMap == null fileMd5=${File(
                canvasContext.template.resolvePath("eval.json") ).takeIf { it.exists() }?.let {
                MD5Util.getFileMd5(it) }}|${canvasContext.template.name}_${canvasContext.template.version}"
            if (DslExpUtils.useDefaultEvalParse()) {
                return@let HashMap<String, Any?>()
            } else {
                throw IllegalStateException(errorMsg)
            }
        }

        val data = getDataSource(jsonValue)
        val helper = EvalUtils.buildExpressionParseHelper(
            astMap, data, canvasContext.template, templateInfo, canvasContext.appLanguage
        ).apply {
            notFoundExpressSet = this@ComponentTreeCreator.notFoundExpressSet
            failedCallback = exprFailedListener
            customFunction = canvasContext.customEvalFunction
            // fusion模版注入scope根作用域
            val pkg = canvasContext.template.`package`
            // For fusion templates this replaces canvasContext.rootExprContext with a new root
            // scope over data, exposes the data as templateData, initialises global vars and calls
            // onCreateComponentStart before any node is built. The order matters because list
            // expansion may fall back to the canvas scope.
            if (pkg?.isFusion() == true) {
                canvasContext.rootExprContext = ExprContext(null, data)
                val rootContext = canvasContext.rootExprContext
                rootContext?.putLocalData("templateData", data)
                // 设置给表达式解析器
                rootExprContext = canvasContext.rootExprContext
                // 初始化globalVars
                initGlobalVar()
                // 回调生命周期
                callMethod("onCreateComponentStart")
            }
        }
        val root = createComponent(templateInfo.rawMap as Map<String, Any?>, ExpressionParseWrapper(helper), null, depth = 0, isFlexComponent = false)
        val pkg = canvasContext.template.`package`
        // onCreateComponentFinish runs after the whole tree is created, but before the root-type
        // checks.
        if (pkg?.isFusion() == true) {
            helper.callMethod("onCreateComponentFinish")
        }
        compStatistic?.let {
            it.parseExprCount += helper.parseExprCnt
        }
        if (root == null) {
            throw IllegalStateException("创建ComponentTree失败!")
        } else if (root !is ComponentTree<*>) {
            throw IllegalArgumentException("Root of component should be ComponentTree, but was: " + root.javaClass.getName())
        }

        // dataId is set only when given; otherwise the root keeps whatever value it already had.
        if (dataId != null) {
            root.dataId = dataId
        }

        // Collected expression failures are reported and cleared only after a successful build.
        reportExpressError()
        return root
    }

    /**
     * Same build as createComponentWithData, but it takes an already parsed raw map and AST map
     * and does no fusion scope or lifecycle setup.
     */
    fun createComponentWithRawMap(
        templateInfo: TemplateInfo,
        rawMap: Map<String, Any?>,
        astMap: Map<String, Any?>?,
        dataSource: Any?
    ): ComponentTree<*> {
        val patchProxyResult = PatchProxy.proxy4Para(templateInfo, rawMap, astMap, dataSource, this,
            ComponentTreeCreator::class.java, 69778)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ComponentTree<*>
        }

        val map = astMap ?: let {
            val errorMsg = "渲染失败｜templateInfo.astMap == null ${canvasContext.template.name}_${canvasContext.template.version}"
            if (DslExpUtils.useDefaultEvalParse()) {
                return@let hashMapOf<String, Any?>()
            } else {
                throw IllegalStateException(errorMsg)
            }
        }

        val helper = EvalUtils.buildExpressionParseHelper(
            map, dataSource, canvasContext.template, templateInfo, canvasContext.appLanguage
        ).apply {
            notFoundExpressSet = this@ComponentTreeCreator.notFoundExpressSet
            failedCallback = exprFailedListener
        }

        val root = createComponent(rawMap, ExpressionParseWrapper(helper), null, depth = 0, isFlexComponent = false)
        compStatistic?.let {
            it.parseExprCount += helper.parseExprCnt
        }
        if (root == null) {
            throw IllegalStateException("createComponentWithRawMap|创建ComponentTree失败!|${canvasContext.template.name}_${canvasContext.template.version}")
        } else if (root !is ComponentTree<*>) {
            throw IllegalArgumentException("createComponentWithRawMap|Root of component should be ComponentTree, but was: "
                    + root.javaClass.getName())
        }

        reportExpressError()
        return root
    }

    /**
     * Creates one list item outside a full tree build. There is no parent and the depth is 1, and
     * the nid carries only the layout counter bits. The result is null when the item is hidden,
     * when creation fails, or when the result is not a DslComponent.
     */
    fun createListItemComponent(
        templateInfo: TemplateInfo,
        rawMap: Map<String, Any?>,
        itemDate: Any?,
        itemIndex: Int,
        renderData: Any?,
        itemAlias: String,
        indexAlias: String,
        layoutIndex: Long,
        isFlexComponent: Boolean
    ): DslComponent<View>? {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                templateInfo,
                rawMap,
                itemDate,
                itemIndex,
                renderData,
                itemAlias,
                indexAlias,
                layoutIndex,
                isFlexComponent
            ), this, ComponentTreeCreator::class.java, 69774
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as DslComponent<View>?
        }

        val extraExprMap = hashMapOf<String, Any?>("_itemData_" to itemDate, "_itemIndex_" to itemIndex)
        // astMap is asserted non-null here, so a missing AST map throws a NullPointerException
        // instead of falling back.
        val expressParser = EvalUtils.buildExpressionParseHelper(
            templateInfo.astMap!!, renderData, canvasContext.template, templateInfo, canvasContext.appLanguage
        ).apply {
            notFoundExpressSet = this@ComponentTreeCreator.notFoundExpressSet
            subDataSource = extraExprMap
            failedCallback = exprFailedListener
        }

        val exprParse = ExpressionParseWrapper(expressParser)
        if (!isHidden(rawMap, exprParse)) {
            // layoutIndex左移32位
            val nid:Long = layoutIndex.shl(FOR_LAYOUT_OFFSET);
            val subComp = createComponent(rawMap, exprParse, null, nid, 1, isFlexComponent)
            if (subComp is DslComponent<*>) {
                return subComp as DslComponent<View>
            }
        }

        return null
    }

    /**
     * Sends each collected failure code to DslRenderErrorMonitor with the current template's name,
     * version and local path: -2 becomes -16 with the accumulated parameter entries, and -1
     * becomes -15. The map is then cleared for the next build.
     */
    private fun reportExpressError() {
        if (PatchProxy.proxyVoid0Para(this, ComponentTreeCreator::class.java, 69769)) {
            return
        }

        val item = canvasContext.template

        for ((errCode, errMsg) in exprFailedMap) {
            when (errCode) {
                -2 -> {
                    // L函数实参为空，或参数错误
                    val tip = "表达式解析失败：多语言函数解析失败 | ${errMsg} not found!"
                    DslRenderErrorMonitor.track(item.name, item.version, item.localPath, "", -16, tip)
                    Logger.logError("ComponentTreeCreator") { tip }
                }

                -1 -> {
                    // 未加载到lang.json
                    val tip = "表达式解析失败：lang.json not found!"
                    DslRenderErrorMonitor.track(
                        item.name,
                        item.version,
                        item.localPath,
                        "",
                        -15,
                        tip
                    )
                    Logger.logError("ComponentTreeCreator") { tip }
                }
            }
        }

        exprFailedMap.clear()
    }
}
