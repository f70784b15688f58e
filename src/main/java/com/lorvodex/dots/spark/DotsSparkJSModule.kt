/*
 * Exposes a JS-callable module that lets a DSL template card convert dp to px, open a link through
 * the supplied link handler, read the render tree under a tagged component, and get per-line
 * geometry of a tagged TextView. Calls enter through invoke, which picks the branch by method name
 * and reads arguments from the JSON params. getComponentTree posts the tree lookup to the UI
 * thread and blocks the calling thread on a CountDownLatch for up to two seconds; successive
 * requests share the latch field. With use_px the tree's numeric values are converted from dp to
 * px recursively. jumpLink posts its work to the UI handler and returns at once.
 */
package com.lorvodex.dots.spark

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.DslElementModule
import com.lorvodex.android.xycanvas.kitt.js.module.DslJsCallback
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleError
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleListData
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleMapData
import com.lorvodex.android.xycanvas.kitt.js.module.DslModuleResultData
import com.lorvodex.android.xycanvas.kitt.js.module.DslSyncMethod
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.RenderTreeUtils
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.XYDisplayHelper
import com.lorvodex.xyspark.utils.toMap
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Dots Spark JSBridge 模块
 *
 * 该模块提供了以下功能：
 * 1. dpToPx - 将dp转换为px
 * 2. jumpLink - 处理跳转链接
 * 3. getComponentTree - 获取组件树信息，用于识别可交互元素
 * 4. getTextLinesInfo - 获取文本行信息，用于识别文本中的可点击行
 *
 * getComponentTree 在 use_px 为 true 时通过 normalizeValue 方法对返回值进行 DP 值转换和类型规范化处理。
 *
 */
class DotsSparkJSModule (private val linkHandlerProvider: () -> DotsLinkHandler?) : IDslModule {

    /**
     * getComponentTree 的同步用 latch
     *
     * 在 findComponentTree 中创建并等待，在 UI 线程执行完 resolveComponentTree 后释放。
     *
     * 注意：使用 @Volatile 确保可见性，因为释放在 UI 线程，等待在 DSL 线程
     */
    @Volatile
    private var latch: CountDownLatch? = null

    /**
     * Returns "SearchAgent", the same module name that invoke puts in its method-not-found error;
     * when the patch proxy reports isSupported its result is returned instead, which is how every
     * method here starts.
     */
    override fun moduleName(): String {
        val patchProxy = PatchProxy.proxy0Para(this, DotsSparkJSModule::class.java, 23233)
        return if (patchProxy.isSupported) patchProxy.result as String else "SearchAgent"
    }

    /**
     * 调用JSBridge方法
     *
     * @param dslContext DSL引擎上下文
     * @param jsCard 模板实例
     * @param methodName 要调用的方法名
     * @param params 传递的参数
     * @param jsCallback JS回调
     * @return 方法调用结果
     */
    @Throws(DslModuleError::class)
    override fun invoke(dslContext: DslJSContext, jsCard: DslJSTemplateCard, methodName: String, params: JSONObject, jsCallback: DslJsCallback?): DslModuleResultData? {
        // Missing keys fall back to the org.json opt defaults, and any method name not matched
        // below throws DslModuleError with the -10003 code.
        val patchProxy = PatchProxy.proxy5Para(dslContext, jsCard, methodName, params, jsCallback, this, DotsSparkJSModule::class.java, 23234)
        if (patchProxy.isSupported) {
            return patchProxy.result as DslModuleResultData?
        }
        return when (methodName) {
            "getComponentTree" -> {
                val tag = params.optString("tag")
                val nid = params.optString("nid")
                val usePx = params.optBoolean("use_px")
                val requestParam = DslElementModule.FindComponentTreeParam(dslContext, jsCard, tag, nid)
                // This call blocks the calling thread for up to two seconds while the UI thread
                // reads the render tree.
                findComponentTree(requestParam, usePx)
            }

            "getTextLinesInfo" -> collectTextLines(jsCard, params)

            "jumpLink" -> {
                // Link dispatch is posted to the UI handler, so JS gets null back before the link
                // is handled.
                handleJumpLink(jsCard, params)
                null
            }

            "dpToPx" -> {
                val dpValue = params.optDouble("dpValue")
                // The result is a Double computed as dp times the system density plus 0.5; for
                // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0.
                DslModuleMapData(mapOf("pxValue" to (dpValue * Resources.getSystem().displayMetrics.density + 0.5f)))
            }

            else -> throw DslModuleError(
                DSL_ERROR_METHOD_NOT_FOUND_CODE,
                "$DSL_ERROR_METHOD_NOT_FOUND_MSG:module=SearchAgent,method=$methodName"
            )
        }
    }

    /**
     * 销毁实例时的清理逻辑
     */
    override fun destroyInstance(cardInstance: DslJSTemplateCard) {
        if (PatchProxy.proxyVoid1Para(cardInstance, this, DotsSparkJSModule::class.java, 23247)) {
            return
        }
        // Only delegates to the interface default; the latch field is not touched here, so a
        // pending getComponentTree wait still ends through its own release or its timeout.
        super<IDslModule>.destroyInstance(cardInstance)
    }

    /**
     * 规范化值
     *
     * 将DSL层的值转换为JS层的值，主要处理以下情况：
     * 1. DP值转换：Number类型的值会被转换为像素值（使用XYDisplayHelper）
     * 2. 空值处理：null值统一返回null而不是"null"字符串
     * 3. 类型兼容：其他类型直接传值而不做转换
     *
     * @param value 需要规范化的值
     * @return 规范化后的值
     */
    private fun normalizeValue(value: Any?): Any? {
        val patchProxy = PatchProxy.proxy1Para(value, this, DotsSparkJSModule::class.java, 23242)
        return if (patchProxy.isSupported) {
            patchProxy.result
        } else when (value) {
            null -> null
            is Map<*, *> -> value.entries.associate { (k, v) ->
                k to normalizeValue(v)
            }

            is List<*> -> value.map { normalizeValue(it) }
            is Number -> {
                // A Float is rounded before conversion, so 2.6f becomes 3. Double, Long and Int
                // values are truncated by toInt, so a Double 2.6 becomes 2.
                if (value is Float) {
                    XYDisplayHelper.dp2px(value.roundToInt())
                } else {
                    XYDisplayHelper.dp2px(value.toInt())
                }
            }
            else -> value
        }
    }
    /**
     * 规范化Map的键值
     *
     * @param map 需要规范化的Map
     * @return 规范化后的Map
     */
    private fun normalizeMap(map: Map<String, Any?>): Map<String, Any?> {
        val patchProxy = PatchProxy.proxy1Para(map, this, DotsSparkJSModule::class.java, 23238)
        if (patchProxy.isSupported) {
            return patchProxy.result as Map<String, Any?>
        }
        // Builds a new map rather than changing the input, so the raw tree map stays as it was;
        // each top-level value goes through normalizeValue.
        val result = mutableMapOf<String, Any?>()
        map.forEach { (key, value) ->
            result[key] = normalizeValue(value)
        }
        return result
    }

    /**
     * 获取组件树信息
     *
     * 该方法会遍历DSL渲染树，查找指定的组件，并构建组件树信息。
     *
     * @param param 查找参数，包含标签和NID信息
     * @param usePx 是否使用像素单位，影响尺寸相关字段的处理方式
     * @return 组件树信息数据
     */
    @DslSyncMethod(name = "getComponentTree", params = DslElementModule.FindComponentTreeParam::class, result = DslModuleMapData::class)
    private fun findComponentTree(param: DslElementModule.FindComponentTreeParam, usePx: Boolean): DslModuleMapData {
        val patchProxy = PatchProxy.proxy2Para(param, usePx, this, DotsSparkJSModule::class.java, 23237)
        if (patchProxy.isSupported) {
            return patchProxy.result as DslModuleMapData
        }
        // With neither tag nor nid there is nothing to look up, so the empty map is returned
        // without touching the latch or the UI thread.
        if (param.tag.isEmpty() && param.nid.isEmpty()) {
            return DslModuleMapData(mapOf())
        }

        // 释放之前的 latch（如果存在）
        latch?.let { oldLatch ->
            // 如果旧的 latch 还在等待，强制释放
            XHSLog.warnAppLog("DotsSparkJSModule", "Releasing previous latch before creating new one, remaining count: ${oldLatch.count}")
            // Counting the previous latch down to zero wakes any thread still waiting on it. That
            // thread then returns whatever its own result holder contains, usually the empty
            // default.
            while (oldLatch.count > 0) {
                oldLatch.countDown()
            }
        }
        // The UI-thread runnable counts down the latch created for its own request when it
        // finishes.
        val requestLatch = CountDownLatch(1)
        // The field holds only the newest request's latch; the local reference is what the
        // runnable and the await below use.
        latch = requestLatch

        // The holder is shared with the UI-thread runnable, which replaces element with the tree
        // map. Starting from emptyMap means a timeout, a missing component or an exception yields
        // an empty result rather than null.
        val rawResult = Ref.ObjectRef<Map<String, Any?>>()
        rawResult.element = emptyMap()
        // 确保回调在 UI 线程执行
        ThreadUtil.postToUiThread(Runnable {
            try {
                resolveComponentTree(param, rawResult, usePx)
            } finally {
                // 无论成功还是失败，都要释放 latch，确保 DSL 线程不会一直等待
                requestLatch.countDown()
            }
        })
        // 等待完成，带超时机制，避免无限等待
        try {
            // Blocks for at most 2 seconds. After a timeout the result is whatever the UI thread
            // has written so far, usually the empty default.
            val finished = requestLatch.await(2, TimeUnit.SECONDS)
            if (finished == false) {
                XHSLog.errorAppLog("DotsSparkJSModule", "getComponentTree execution timeout after 2 seconds, tag: ${param.tag}, nid: ${param.nid}")
            }
        } catch (e: InterruptedException) {
            // 线程被中断，通常是因为 destroyInstance 被调用
            XHSLog.infoAppLog("DotsSparkJSModule", "getComponentTree execution interrupted by destroy, tag: ${param.tag}, nid: ${param.nid}")
            // On interrupt any partial result is discarded and an empty map is returned; the
            // finally block still runs before the return.
            return DslModuleMapData(mapOf())
        } finally {
            // 确保释放 latch
            if (latch === requestLatch) latch = null
        }
        // The tree map appears here only if the runnable wrote element before the latch was
        // released or the wait ended.
        return DslModuleMapData(rawResult.element)
    }

    /**
     * 从组件树中提取JS可见的数据
     *
     * 此方法在UI线程上异步执行，会在组件树查找完成后回调数据
     *
     * @param param 查找参数
     * @param mark 用于写回操作的标记对象
     * @param usePx 是否使用像素单位
     */
    private fun resolveComponentTree(
        param: DslElementModule.FindComponentTreeParam,
        mark: Ref.ObjectRef<Map<String, Any?>>,
        usePx: Boolean
    ) {
        if (PatchProxy.proxyVoid4Para(
                this,
                param,
                mark,
                java.lang.Boolean.valueOf(usePx),
                null,
                DotsSparkJSModule::class.java,
                23255
            )
        ) {
            return
        }
        // A non-empty tag takes priority, so nid is used only when tag is empty; if no component
        // matches, mark keeps its empty default.
        try {
            val invoke: Component<View>? = when {
                param.tag.isNotEmpty() -> RenderTreeUtils.findComponentByTag(param.tag, param.jsCard.getDslRender())
                param.nid.isNotEmpty() -> RenderTreeUtils.findComponentByNid(param.nid, param.jsCard.getDslRender())
                else -> null
            }
            if (invoke != null) {
                // The raw map is stored first and then replaced by its normalized copy when usePx
                // is true, so without use_px the numbers reach JS as the render tree reports them.
                val rootMap = RenderTreeUtils.buildRenderTreeMap(invoke, invoke)
                mark.element = rootMap
                if (usePx) {
                    mark.element = normalizeMap(rootMap)
                }
            }
        } catch (e: Throwable) {
            // Any Throwable is logged and swallowed, so the caller's finally still releases the
            // latch and mark keeps whatever it held before the failure.
            XHSLog.errorAppLogWithThrowable("DotsSparkJSModule", "getComponentTree failed", e)
        }
    }


    /**
     * JSBridge方法: getTextLinesInfo
     *
     * 收集文本组件中的行信息，用于识别文本中的可点击行。
     */
    private fun collectTextLines(templateContext: DslJSTemplateCard, params: JSONObject): DslModuleResultData? {
        val patchProxy = PatchProxy.proxy2Para(templateContext, params, this, DotsSparkJSModule::class.java, 23235)
        if (patchProxy.isSupported) {
            return patchProxy.result as DslModuleResultData?
        }
        val tag = params.optString("tag")
        // Returns null to JS when the tag does not resolve to a TextView, but an empty list when
        // the TextView has no layout yet.
        val textView = templateContext.getDslRender()?.findComponentByTag(tag)?.view as? TextView ?: return null

        val lineInfoList = mutableListOf<TextLineInfo>()
        val layout = textView.layout ?: return DslModuleListData(lineInfoList)
        // Each entry gives one visual line's top and bottom in the layout's vertical coordinates.
        // For the text "a\n\nb" the three lines are "a", "" and "b", and only the middle one is
        // marked blank.
        for (lineIndex in 0 until layout.lineCount) {
            // 直接读取 TextView.Layout 的行布局信息
            val lineStart = textView.layout.getLineStart(lineIndex)
            val lineEnd = textView.layout.getLineEnd(lineIndex)
            // Only CR and LF are trimmed, so a line holding just spaces is not counted as blank.
            val lineText = textView.text.subSequence(lineStart, lineEnd).trim('\n', '\r')
            val startY = textView.layout.getLineTop(lineIndex)
            val endY = textView.layout.getLineBottom(lineIndex)
            val isBlankLine = lineText.isEmpty()
            lineInfoList.add(TextLineInfo(startY, endY, isBlankLine))
        }

        return DslModuleListData(lineInfoList)
    }

    /**
     * JSBridge方法: jumpLink
     *
     * 处理链接跳转请求，将 tag 对应的 TextView 交给链接处理器。
     */
    private fun handleJumpLink(templateContext: DslJSTemplateCard, params: JSONObject) {
        if (PatchProxy.proxyVoid2Para(templateContext, params, this, DotsSparkJSModule::class.java, 23236)) return
        val tag = params.optString("tag") ?: return
        val link = params.optString("link") ?: return
        val bizType = params.optString("biz") ?: ""

        // extraInfo is optional; when it is absent, the handler receives null as linkInfo.
        val linkMapRaw = params.optJSONObject("extraInfo")?.toMap()

        // If the tag does not resolve to a TextView, the request is dropped without any error to
        // JS.
        val textView = templateContext.getDslRender()?.findComponentByTag(tag)?.view as? TextView ?: return
        // The handler runs later on the UI thread, with the TextView captured at request time.
        UIHandler.post {
            dispatchLink(textView, link, linkMapRaw, bizType)
        }
    }

    /**
     * 将 [DotsLinkHandler.Biz] 与 JS 传递的 biz 值进行对齐
     */
    private fun dispatchLink(view: TextView, link: String, linkInfo: Map<String, Any?>?, bizType: String) {
        if (PatchProxy.proxyVoid5Para(this, view, link, linkInfo, bizType, null, DotsSparkJSModule::class.java, 23249)) return

        // A biz string matching no Biz entry's value, including a missing one, falls back to
        // COMMON_LINK.
        val biz = DotsLinkHandler.Biz.entries.find { it.value == bizType } ?: DotsLinkHandler.Biz.COMMON_LINK
        // The provider is called at dispatch time, so the handler current at that moment is used;
        // when it returns null the link is ignored.
        linkHandlerProvider()?.handle(view, biz, link, linkInfo)
    }

    companion object {
        /**
         * Returned by invoke for any unrecognized method name.
         */
        private const val DSL_ERROR_METHOD_NOT_FOUND_CODE = -10003
        private const val DSL_ERROR_METHOD_NOT_FOUND_MSG = "DSL Module Failed, Method Not Found"
    }


    /**
     * 文本行信息类
     *
     * 包含文本行的位置信息和是否为空行的标识
     */
    class TextLineInfo(val startY: Int, val endY: Int, isBlankLine: Boolean) : DslModuleResultData() {
        /**
         * Only this getter goes through the patch proxy; startY and endY are plain properties.
         */
        val isBlankLine: Boolean = isBlankLine
            get() {
                val patchProxy = PatchProxy.proxy0Para(this, TextLineInfo::class.java, 23224)
                return if (patchProxy.isSupported) patchProxy.result as Boolean else field
            }
    }
}
