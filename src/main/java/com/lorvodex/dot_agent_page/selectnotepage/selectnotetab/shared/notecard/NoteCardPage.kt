/*
 * Shows one note card through a spark element and sends taps either to toggling selection or to
 * opening the note. setData puts a Success state into pageDataFlow, onCreate maps that flow into
 * the spark element's model type, and the tap handlers read the current Success value when they
 * run. When the card is not read-only, a tap emits the inverted isSelected on event.selectEvent.
 * When it is read-only, DSL taps and a transparent overlay both call handleNoteTap, which takes
 * the first usable link from an ordered list of fallbacks and opens it. Before any Success state
 * exists, a selection tap does nothing, and navigation can only use a deeplink carried in the
 * action data.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelStoreOwner
import com.qualenex.diandian.MainService
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.SchemeUtil
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.dots.terpsi.XYSparkElement
import com.lorvodex.push.RouterManager
import com.lorvodex.xyspark.core.XYSparkActionHandler
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 笔记卡片：非只读时点击切换选中态，只读时点击进入笔记
 */
class NoteCardPage(
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val _context: Context,
    private val readOnly: Boolean = false
) : IViewPage<NoteCardModel, NoteCardEvent, NoteCardViewModel>(),
    IImpressionHolder<NoteCardModel> {

    /**
     * Set at once in setData and returned by getNoteId. handleNoteTap does not read it; it reads
     * the model held in pageDataFlow.
     */
    private var noteId: String = ""
    /**
     * 监听数据变化
     */
    private val pageDataFlow = MutableStateFlow<DataState<NoteCardModel>>(DataState.NotStarted)

    /**
     * 选中事件：只读时进入笔记，否则切换选中态
     */
    private val selectStateHandler = object : IXYSparkHandler() {
        // Registered in both modes, so "on_select_view" always reaches this handler.
        override fun getXYSparkActionHandler(): List<XYSparkActionHandler> {
            return listOf(
                object : XYSparkActionHandler {
                    override fun actionName(): String = "on_select_view"
                    override fun handle(component: Component<out View>, action: Action) {
                        // In read-only mode a select action opens the note instead of toggling.
                        // Otherwise the tap counts only when the flow holds Success; Loading,
                        // NotStarted or Error drops it.
                        if (readOnly) {
                            handleDslTap(action.data)
                            return
                        }
                        ((pageDataFlow.value as? DataState.Success<NoteCardModel>)?.value)?.let {
                            // For example, isSelected true emits false. The model itself is not
                            // changed here; the new value only leaves through selectEvent.
                            val select = !it.isSelected
                            // emit suspends, so it runs in the page's coroutine scope and not in
                            // the click callback.
                            getCoroutineScope().launch {
                                event.selectEvent.emit(select)
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * 点击事件：仅只读时进入笔记
     */
    private val clickViewHandler = object : IXYSparkHandler() {
        override fun getXYSparkActionHandler(): List<XYSparkActionHandler> {
            return listOf(
                object : XYSparkActionHandler {
                    override fun actionName(): String = "on_click_view"
                    override fun handle(component: Component<out View>, action: Action) {
                        // Returns at once when the card is not read-only.
                        if (!readOnly) return
                        handleDslTap(action.data)
                    }
                }
            )
        }
    }

    /**
     * Fixed at construction because readOnly is a val: read-only registers both handlers, editable
     * registers only the selection handler.
     */
    private val sparkElement = XYSparkElement(
        if (readOnly) listOf(selectStateHandler, clickViewHandler) else listOf(selectStateHandler),
        null
    )

    private val impressionRule = object : IRecycleViewItemImpressionRule<NoteCardModel> {
        // Impressions are keyed by noteId, so items with the same noteId share one key.
        override fun getUniqueId(item: NoteCardModel): Any = item.noteId

        override fun invokeImpression(item: NoteCardModel, pos: Int, view: View) {
            // Calls refreshNode(true) on the spark element each time this item is reported as
            // shown.
            sparkElement.refreshNode(true)
        }
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = _viewModelStoreOwner

    override fun getContext(): Context = _context

    /**
     * Hands out the same flow that setData writes and the tap handlers read, so the base class and
     * this page share one state.
     */
    override fun createDataFlow(): MutableStateFlow<DataState<NoteCardModel>> = pageDataFlow

    override fun createView(context: Context, parent: ViewGroup?): View {
        val sparkView = sparkElement.view(context, parent)
        // In editable mode the spark view is returned bare, so its own components receive touches.
        if (!readOnly) return sparkView

        // readOnly 模式：用 FrameLayout 包裹，在 spark 层之上叠加透明点击层
        val cardView = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(sparkView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }

        // 透明覆盖层接收卡片上的点击，交给 handleInterceptorTap 处理
        val clickOverlay = View(context).apply {
            // The overlay matches the frame's full size, so it covers the whole card.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            isClickable = true
            setOnClickListener { handleInterceptorTap() }
        }
        // Added after sparkView, so it is the topmost child and takes clicks inside its bounds
        // before the spark layer can.
        cardView.addView(clickOverlay)

        return cardView
    }

    override fun onCreate() {
        super.onCreate()
        // 这里继承父类数据，
        addChild(sparkElement) {
            // Each state is mapped one to one. Success wraps the model in NoteCardSparkModel; the
            // !! throws if a Success holds a null value.
            return@addChild it.map<DataState<NoteCardModel>, DataState<IRebekaSparkModel>> { data ->
                when (data) {
                    is DataState.Success -> DataState.Success(NoteCardSparkModel(data.value!!))
                    is DataState.Error -> data
                    // Non-success states pass through unchanged, so the spark element sees the
                    // same loading lifecycle.
                    DataState.Loading -> DataState.Loading
                    DataState.NotStarted -> DataState.NotStarted
                }
            }
        }
    }

    override fun getImpressionRule(): IRecycleViewItemImpressionRule<NoteCardModel> {
        return impressionRule
    }

    override fun onViewCreated(view: View) {}

    override fun viewModelClass(): KClass<NoteCardViewModel> = NoteCardViewModel::class

    fun getNoteId(): String = noteId

    /**
     * 处理 DSL 组件点击：从事件数据中提取 deeplink 后交给 handleNoteTap
     */
    private fun handleDslTap(actionData: Map<String, Any>) {
        val deeplink = extractDeeplink(actionData)
        handleNoteTap(source = "DSL", dslDeeplink = deeplink, actionData = actionData)
    }

    /**
     * 处理透明覆盖层点击：不带 deeplink，交给 handleNoteTap 走降级路径
     */
    private fun handleInterceptorTap() {
        // The overlay has no action data, so only the model's own fields can yield a link.
        handleNoteTap(source = "INTERCEPTOR", dslDeeplink = "", actionData = emptyMap<String, Any>())
    }

    /**
     * 统一跳转入口，依次降级：
     * DSL deeplink → RN 直达（rnDeeplink + encryptedNoteId）→ H5 内置 WebView → xhsdiscover 笔记链接，
     * 都不满足时放弃跳转。
     */
    private fun handleNoteTap(source: String, dslDeeplink: String, actionData: Map<String, Any>) {
        val noteModel = (pageDataFlow.value as? DataState.Success<NoteCardModel>)?.value
        // 多引用时 noteId 以 '.' 拼接，取最后一段
        val rawNoteId = noteModel?.noteId ?: ""
        // For example, "a.b.c" gives isMultiRef true and cleanNoteId "c". "abc" stays "abc", and
        // "" stays "".
        val isMultiRef = rawNoteId.contains('.')
        val cleanNoteId = rawNoteId.substringAfterLast('.')
        val rnDeeplinkPrefix = noteModel?.rnDeeplink ?: ""
        val encryptedNoteId = noteModel?.encryptedNoteId ?: ""
        val h5Url = noteModel?.h5Url ?: ""
        // Judged only by a substring of the prefix; it affects only the last fallback URL.
        val isVideoNote = rnDeeplinkPrefix.contains("video-note")

        // The first branch that matches wins. For example, with no dslDeeplink, a prefix "p" and
        // an empty encryptedNoteId, the RN step is skipped and a non-empty h5Url is opened in the
        // WebView.
        val (finalUrl, strategy, needsWebView) = when {
            dslDeeplink.isNotEmpty() -> Triple(dslDeeplink, "DSL_PASSTHROUGH", false)
            // Needs both the prefix and the encrypted id; either one alone falls through to the
            // next step.
            rnDeeplinkPrefix.isNotEmpty() && encryptedNoteId.isNotEmpty() ->
                Triple(buildSchemeUrl(rnDeeplinkPrefix, encryptedNoteId), "RN_DIRECT", false)
            h5Url.isNotEmpty() -> Triple(h5Url, "H5_FALLBACK", true)
            cleanNoteId.isNotEmpty() -> {
                // Appended after feedType, so the query ends with "&type=video" only for video
                // notes.
                val typeParam = if (isVideoNote) "&type=video" else ""
                Triple(
                    "xhsdiscover://item/$cleanNoteId?feedType=single$typeParam",
                    "XHS_FALLBACK",
                    false
                )
            }
            else -> Triple("", "NONE", false)
        }
        log.info("NoteCardPage", "handleNoteTap: source=$source scene=${if (isMultiRef) "MULTI" else "SINGLE"} strategy=$strategy isVideo=$isVideoNote rawNoteId=$rawNoteId cleanNoteId=$cleanNoteId encryptedNoteId=$encryptedNoteId rnDeeplinkPrefix=$rnDeeplinkPrefix h5Url=$h5Url dslDeeplink=$dslDeeplink final=$finalUrl goWebView=$needsWebView isReadOnly=$readOnly")
        // This is the "NONE" strategy: nothing is opened, only a warning is logged.
        if (finalUrl.isEmpty()) {
            log.warn("NoteCardPage", "handleNoteTap: 放弃跳转——所有降级路径都不满足 source=$source")
            return
        }
        // Only the H5 strategy uses the WebView; every other strategy goes through the router.
        if (needsWebView) {
            // H5 链接用内置 WebView 打开
            MainService.startNoteWebViewActivity(_context, finalUrl)
        } else {
            RouterManager.dispatchRewritten(finalUrl)
        }
    }

    /** 从 Spark 事件数据中提取 deeplink：依次取 deeplink、rn_url、info 中的 deeplink、info 中的 rn_url，都没有返回空字符串 */
    fun extractDeeplink(data: Map<String, Any>): String {
        // takeIf turns an empty value into null, so empty fields fall through to the next key.
        // Values that are not strings are turned into text with toString.
        val deeplink = data["deeplink"]?.toString()?.takeIf { it.isNotEmpty() }
        if (deeplink != null) return deeplink
        val rnUrl = data["rn_url"]?.toString()?.takeIf { it.isNotEmpty() }
        if (rnUrl != null) return rnUrl
        // 备用字段：参数嵌套在 info 里时从中取值
        @Suppress("UNCHECKED_CAST")
        val info = data["info"] as? Map<String, Any>
        // Top-level keys win over keys inside info. If info is missing or not a map, the result is
        // "".
        return info?.get("deeplink")?.toString()?.takeIf { it.isNotEmpty() }
            ?: info?.get("rn_url")?.toString()?.takeIf { it.isNotEmpty() }
            ?: ""
    }

    /**
     * 拼接 RN 直达的 scheme URL，并附带 entryType 参数
     */
    private fun buildSchemeUrl(rnDeeplinkPrefix: String, encryptedNoteId: String): String {
        // Only the id is URI-encoded. The prefix is used as given, so it must already end where
        // the id belongs.
        val url = rnDeeplinkPrefix + Uri.encode(encryptedNoteId)
        // The theme parameter is added first, then entryType is appended to that result.
        val themeUrl = SchemeUtil.withThemeType(_context, url)
        return SchemeUtil.appendParam(themeUrl, "entryType", NoteEntryType.SOURCE.value)
    }

    /**
     * 设置数据
     */
    fun setData(model: NoteCardModel) {
        this.noteId = model.noteId
        // noteId updates synchronously but the flow updates in a coroutine, so getNoteId can
        // reflect a model that pageDataFlow does not hold yet.
        getCoroutineScope().launch {
            // Until this coroutine runs, the handlers still see the previous state, so a tap made
            // right after setData acts on the old model.
            pageDataFlow.emit(DataState.Success(model))
        }
    }
}
