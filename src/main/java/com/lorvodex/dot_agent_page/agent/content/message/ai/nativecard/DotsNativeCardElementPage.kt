/*
 * Renders one AI chat message element as a native card view, picking the deep report, task, task
 * reply or video layout from the element's cardType string. onBindData first clears the previous
 * card's views, adapter link and text, then calls one renderer. Each renderer parses the element's
 * JSON with Gson, checks the fields it needs, inflates a binding into the container, sets
 * extractedText and returns true; any false return shows the fallback view instead. Click handlers
 * open a web page, a routed deeplink with tracking, or a video activity. Task reply content is
 * parsed through TaskParseHelper into a one-entry cache that onDestroy resets.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.RichTextAdapter
import com.qualenex.diandian.constant.Pages
import com.qualenex.diandian.databinding.NordaDorPageNativeCardDeepReportBinding
import com.qualenex.diandian.databinding.NordaDorPageNativeCardTaskBinding
import com.qualenex.diandian.databinding.NordaDorPageNativeCardTaskReplyBinding
import com.qualenex.diandian.databinding.NordaDorPageNativeCardVideoBinding
import com.qualenex.diandian.model.VideoContent
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.usecase.TaskParseHelper
import com.qualenex.diandian.utils.SchemeUtil
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.element.DotsNativeCardElement
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.manager.getPageSessionId
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog

/**
 * Native card element - renders 4 card types (video, task_reply, deep_report, task_card) as native views.
 */
class DotsNativeCardElementPage : DotsSimpleElementPage<DotsNativeCardElement>() {

    /**
     * Resolved from diScope on first access and handed to checkParentDeclare together with this
     * page; stays null when the scope has no ChatAgentContext, which turns tracking and the page
     * session id off.
     */
    val consumerContext: ChatAgentContext? by lazy {
        diScope.get(ChatAgentContext::class)?.also { checkParentDeclare(it, this) }
    }
    val aiMessageInfoProvider: DotsAIMessageInfoProvider? by lazy {
        diScope.get(DotsAIMessageInfoProvider::class)?.also { checkParentDeclare(it, this) }
    }

    /**
     * One adapter instance is reused by every task reply card this page binds. Its callbacks are
     * fixed constants, long click is off, and content is treated as complete and not streaming.
     * LazyThreadSafetyMode.NONE skips synchronization, so the first access must not race across
     * threads.
     */
    private val taskReplyAdapter: RichTextAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RichTextAdapter(
            click = { false },
            longClickWithPos = { _: View, _: Float, _: Float -> false },
            isComplete = { true },
            enableLongClick = false,
            isStreaming = false,
            showBorder = true,
        )
    }

    /** Attached RecyclerView from task_reply_card, needs cleanup on page destroy */
    private var recyclerView: RecyclerView? = null

    /** Extracted text from current rendered card, returned by extractText() */
    private var extractedText: String = ""

    // ---- Lifecycle ----

    override fun layoutResId(): Int = R.layout.norda_dor_page_element_native_card

    /**
     * Reset comes before rendering so a rebind with a different card type leaves no stale views,
     * adapter link or text behind.
     */
    override fun onBindData(element: DotsNativeCardElement) {
        val rootView = view ?: return
        val container = rootView.findViewById<FrameLayout>(R.id.native_card_container)
        val fallbackView = rootView.findViewById<View>(R.id.tv_native_card_fallback)

        // Detach the shared adapter from the previous card's RecyclerView before its views are
        // removed.
        clearRecyclerView()
        container.removeAllViews()
        fallbackView.visibility = View.GONE
        extractedText = ""

        // Any cardType other than these four strings renders nothing and falls through to the
        // fallback.
        val rendered = when (element.cardType) {
            "deep_report" -> renderDeepReport(container, element.data)
            "task_card" -> renderTaskCard(container, element.data)
            "task_reply_card" -> renderTaskReplyCard(container, element.data)
            "video_card" -> renderVideoCard(container, element.data)
            else -> false
        }
        // Every renderer returns false before it writes extractedText, so a fallback card also
        // leaves extractedText empty.
        if (!rendered) {
            fallbackView.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the cache key makes the next task reply bind parse its content again instead of
     * reusing this page's list.
     */
    override fun onDestroy() {
        clearRecyclerView()
        lastTaskReplyKey = ""
        cachedTaskReplyList = emptyList()
        super.onDestroy()
    }

    /** Extract text content from the current native card */
    override fun extractText(): String = extractedText

    /**
     * Setting the adapter to null unhooks the shared taskReplyAdapter from a RecyclerView that is
     * about to be discarded.
     */
    private fun clearRecyclerView() {
        recyclerView?.adapter = null
        recyclerView = null
    }

    // ---- Card Rendering ----

    private fun <T : Any> parseCardData(data: JsonObject, clazz: Class<T>): T? {
        // Only JsonSyntaxException is caught and logged; any other exception from Gson reaches the
        // caller.
        return try {
            gson.fromJson(data, clazz)
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable("dian-DotsNativeCardPage", "parseData: invalid native card data, target=${clazz.simpleName}", e)
            null
        }
    }

    private fun renderDeepReport(container: FrameLayout, data: JsonObject): Boolean {
        // A parse failure or a blank title makes the caller show the fallback view.
        val reportData = parseCardData(data, DotsDeepReportCardData::class.java) ?: return false
        if (reportData.title.isNullOrBlank()) return false

        val binding = NordaDorPageNativeCardDeepReportBinding.inflate(
            LayoutInflater.from(container.context), container, false
        )
        binding.tvReportTitle.text = reportData.title
        binding.tvReportSummary.text = reportData.summary
        // Null and blank parts are dropped, so title "A" with summary "" gives "A", and with
        // summary "B" gives "A\nB".
        extractedText = listOfNotNull(reportData.title, reportData.summary)
            .filter { it.isNotBlank() }
            .joinToString("\n")

        loadCoverImage(binding.ivCoverFront, reportData.images?.getOrNull(0)?.url, R.drawable.dr_cover_front)
        // Same check as the first loadCoverImage call: no front image URL means the placeholder is
        // shown, so the container gets strokeWidthPx padding on all sides and its stroke width set
        // to 0.
        if (reportData.images?.getOrNull(0)?.url.isNullOrBlank()) {
            // 占位图时加 2dp padding 并去掉描边
            binding.flCoverFrontContainer.apply {
                setPadding(strokeWidthPx, strokeWidthPx, strokeWidthPx, strokeWidthPx)
                delegate.setStrokeStyle {
                    strokeWidth = 0.0f
                }
            }

        }

        // The back cover only swaps in its placeholder; its container's padding and stroke stay as
        // they are.
        loadCoverImage(binding.ivCoverBack, reportData.images?.getOrNull(1)?.url, R.drawable.dr_cover_back)

        // The card body and the button share one listener, which does nothing unless reportH5 is
        // non-blank.
        val clickListener = View.OnClickListener { onDeepReportClick(reportData, container, it) }
        binding.root.setOnClickListener(clickListener)
        binding.btnViewReport.setOnClickListener(clickListener)

        container.addView(binding.root)
        return true
    }

    private fun loadCoverImage(view: com.qualenex.common.view.GlideImageView, url: String?, placeholderResId: Int) {
        if (url.isNullOrBlank()) {
            view.setImageResource(placeholderResId)
        } else {
            view.setImageURI(url)
        }
    }

    private fun renderTaskCard(container: FrameLayout, data: JsonObject): Boolean {
        val taskData = parseCardData(data, DotsTaskCardData::class.java) ?: return false
        if (taskData.title.isNullOrBlank()) return false

        val binding = NordaDorPageNativeCardTaskBinding.inflate(
            LayoutInflater.from(container.context), container, false
        )
        binding.tvTaskTitle.text = taskData.title
        binding.tvTaskPreview.text = taskData.preview
        extractedText = listOfNotNull(taskData.title, taskData.preview)
            .filter { it.isNotBlank() }
            .joinToString("\n")

        // A click on a task card is routed and tracked with the source "task_create".
        binding.root.setOnClickListener { onTaskCreateClick(container, taskData, it) }
        container.addView(binding.root)

        return true
    }

    private fun renderTaskReplyCard(container: FrameLayout, data: JsonObject): Boolean {
        val taskReplyData = parseCardData(data, DotsTaskReplyCardData::class.java) ?: return false
        // Without taskInfo or its title the card is not drawn; taskInfo supplies the title,
        // preview, deeplink and taskId used below.
        val taskInfo = taskReplyData.taskInfo ?: return false
        if (taskInfo.title.isNullOrBlank()) return false

        val binding = NordaDorPageNativeCardTaskReplyBinding.inflate(
            LayoutInflater.from(container.context), container, false
        )
        binding.tvTaskTitle.text = taskInfo.title
        binding.tvTaskPreview.text = taskInfo.preview

        // Both the raw JSON and the parsed data are passed: the raw object is re-serialized for
        // TaskParseHelper and its hash forms the cache key.
        val contentList = parseTaskReplyContent(data, taskReplyData)
        val hasContent = contentList.isNotEmpty()
        if (hasContent) {
            binding.rvTaskContent.apply {
                layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
                adapter = taskReplyAdapter
                itemAnimator = null
                // 为从第二个内容节点起的每个内容节点设置 12dp 的上间距
                addItemDecoration(TaskReplyContentSpacingDecoration(contentSpacingPx))
                visibility = View.VISIBLE
            }
            
            // Kept so clearRecyclerView can detach the adapter on the next bind or on destroy.
            recyclerView = binding.rvTaskContent
            taskReplyAdapter.submitList(contentList)
        } else {
            binding.rvTaskContent.visibility = View.GONE
        }
        // The preview line shows only when no parsed content exists; otherwise the list takes its
        // place.
        binding.tvTaskPreview.visibility = if (!hasContent) View.VISIBLE else View.GONE

        // 提取整个渲染文本（Markdown 渲染后）
        val markdownContent = taskReplyData.content
            ?.mapNotNull { content ->
                if (content.type == 1 && content.data?.isJsonPrimitive == true) {
                    // Only entries of type 1 whose data is a JSON primitive add text here. Their blocks are
                    // joined by a blank line before markdown rendering.
                    content.data?.asString
                } else {
                    null
                }
            }
            ?.joinToString("\n\n")
            .orEmpty()
        

        // toString drops the markdown spans and keeps the rendered text. Example: title "T", blank
        // preview, blocks "a" and "b" give markdown "a\n\nb", and extractedText becomes "T" plus a
        // newline and the rendered text.
        val renderedText = DotsMarkdownRenderHelper.renderMarkdownWithDefaultConfig(markdownContent).toString()
        extractedText = listOf<String?>(taskInfo.title, taskInfo.preview, renderedText)
            .filter { !it.isNullOrBlank() }
            .joinToString("\n")


        // Only the title row and the preview open the task; taps on the content list do not
        // trigger this listener.
        val clickListener = View.OnClickListener { onTaskMessageClick(container, taskInfo, it) }
        binding.llTitleRow.setOnClickListener(clickListener)
        binding.tvTaskPreview.setOnClickListener(clickListener)

        container.addView(binding.root)
        return true
    }

    private fun renderVideoCard(container: FrameLayout, data: JsonObject): Boolean {
        val videoData = parseCardData(data, DotsVideoCardData::class.java) ?: return false
        // Null entries and entries whose toVideoContent() returns null are dropped; if none
        // remain, the fallback view is shown.
        val videoList = videoData.videoList?.mapNotNull { it?.toVideoContent() }.orEmpty()
        if (videoList.isEmpty()) return false

        val binding = NordaDorPageNativeCardVideoBinding.inflate(
            LayoutInflater.from(container.context), container, false
        )
        bindVideoCovers(binding, videoList)
        // Each video adds its source title and content; nulls and blanks are dropped and the rest
        // are joined by newlines.
        extractedText = videoList.flatMap { extractVideoText(it) }.filterNotNull().filter { it.isNotBlank() }.joinToString("\n")

        // Each cover keeps its own last-click time in its closure and ignores a second tap within
        // 200 ms of the previous one. The single-video container and the first cover both open
        // index 0.
        var singleCoverLastClickTime = 0L
        binding.videoSingleContainer.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - singleCoverLastClickTime < 200L) return@setOnClickListener
            singleCoverLastClickTime = now
            openVideoFromCover(container, videoList, 0)
        }
        var cover1LastClickTime = 0L
        binding.videoCover1.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - cover1LastClickTime < 200L) return@setOnClickListener
            cover1LastClickTime = now
            openVideoFromCover(container, videoList, 0)
        }
        var cover2LastClickTime = 0L
        binding.videoCover2.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - cover2LastClickTime < 200L) return@setOnClickListener
            cover2LastClickTime = now
            openVideoFromCover(container, videoList, 1)
        }
        var cover3LastClickTime = 0L
        binding.videoCover3.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - cover3LastClickTime < 200L) return@setOnClickListener
            cover3LastClickTime = now
            // With only two videos this cover's frame is hidden, and openVideoFromCover returns
            // early for index 2 anyway.
            openVideoFromCover(container, videoList, 2)
        }

        container.addView(binding.root)
        return true
    }

    private fun extractVideoText(video: VideoContent): List<String?> {
        // A video without a source adds no text.
        val source = video.source ?: return emptyList()
        return listOf(source.title, source.content)
    }

    /**
     * One video shows the single cover and its source label. Two videos show the multi layout with
     * the third frame and the count label hidden. Three or more show three covers plus a label
     * with the total count, so five videos show three covers and "5".
     */
    private fun bindVideoCovers(binding: NordaDorPageNativeCardVideoBinding, videoList: List<VideoContent>) {
        val count = videoList.size
        val isSingle = count == 1
        binding.videoSingleContainer.isVisible = isSingle
        binding.videoMultiLayout.isVisible = !isSingle
        binding.frameVideo3.isVisible = count >= 3
        binding.labelNum.isVisible = count >= 3
        binding.rtvSource.isVisible = isSingle
        if (isSingle) {
            val video = videoList.first()
            binding.videoCoverSingle.setImageURI(video.cover.orEmpty())
            val sourceFrom = video.source?.from?.takeIf { it.isNotBlank() }
            val sourceAuthor = video.source?.author?.nickname?.takeIf { it.isNotBlank() }?.let { "@$it" }
            // Example: from "X" and nickname "bob" give "X @bob"; if both are blank the label is
            // hidden.
            val sourceText = listOfNotNull(sourceFrom, sourceAuthor).joinToString(" ")
            if (sourceText.isBlank()) {
                binding.rtvSource.visibility = View.GONE
            } else {
                binding.rtvSource.text = sourceText
            }
        } else {
            sizeVideoCovers(binding, count)
            binding.videoCover1.setImageURI(videoList.getOrNull(0)?.cover.orEmpty())
            binding.videoCover2.setImageURI(videoList.getOrNull(1)?.cover.orEmpty())
            // For two videos the third cover gets an empty URI, but its frame is hidden.
            binding.videoCover3.setImageURI(videoList.getOrNull(2)?.cover.orEmpty())
            if (count >= 3) binding.labelNum.text = count.toString()
            applyVideoCoverOffsets(binding, count)
        }
    }

    /**
     * Each cover is a square one third of the screen width minus 64dp. Example: 1080 px wide at
     * density 3 gives 1080 - 192 = 888, so each cover is 296 px.
     */
    private fun sizeVideoCovers(binding: NordaDorPageNativeCardVideoBinding, count: Int) {
        val displayMetrics = binding.root.resources.displayMetrics
        val horizontalPadding = 64 * displayMetrics.density
        val availableWidth = displayMetrics.widthPixels - horizontalPadding
        val coverSize = (availableWidth / 3f).toInt()
        binding.videoCover1.setSquareSize(coverSize)
        binding.videoCover2.setSquareSize(coverSize)
        // With two videos the third cover keeps its layout size.
        if (count >= 3) {
            binding.videoCover3.setSquareSize(coverSize)
        }
    }

    private fun applyVideoCoverOffsets(binding: NordaDorPageNativeCardVideoBinding, count: Int) {
        val density = binding.root.resources.displayMetrics.density
        // 8dp step; at density 3 the second frame moves 24 px left, and the third frame and the
        // count label move 48 px left.
        val offsetUnit = 8 * density
        // 第二个卡片始终向左偏移
        binding.frameVideo2.translationX = -offsetUnit
        // 第三个卡片向左偏移2个单位
        binding.frameVideo3.translationX = if (count >= 3) -2 * offsetUnit else 0f
        // 数字打标随第三个卡片一起偏移
        binding.labelNum.translationX = if (count >= 3) -offsetUnit * 2 else 0f
    }

    /**
     * Assumes the view already has layoutParams from inflation; changing them needs requestLayout
     * to take effect.
     */
    private fun View.setSquareSize(size: Int) {
        layoutParams.width = size
        layoutParams.height = size
        requestLayout()
    }

    private fun openVideoFromCover(container: FrameLayout, videoList: List<VideoContent>, index: Int) {
        // An index past the list end opens nothing.
        val videoContent = videoList.getOrNull(index) ?: return
        MainService.startVideoActivity(container.context, videoContent)
    }

    // ---- Click Handlers ----

    private fun onDeepReportClick(data: DotsDeepReportCardData, container: FrameLayout, view: View) {
        // A blank reportH5 makes the click do nothing; the title is passed along with the URL.
        if (!data.reportH5.isNullOrBlank()) {
            MainService.startXHSWebViewActivity(container.context, data.reportH5, data.title)
        }
    }

    private fun onTaskCreateClick(container: FrameLayout, data: DotsTaskCardData, view: View) {
        // Tracking runs even when openTaskScheme returns early because the deeplink is blank.
        openTaskScheme(container, data, "task_create")
        trackTaskClick(data, "task_create")
    }

    private fun onTaskMessageClick(container: FrameLayout, data: DotsTaskCardData, view: View) {
        openTaskScheme(container, data, "task_message")
        trackTaskClick(data, "task_message")
    }

    private fun openTaskScheme(container: FrameLayout, data: DotsTaskCardData, source: String) {
        // The deeplink is tagged with the click source through Pages.withSource, passed through
        // SchemeUtil.withThemeType with the container's context, and then dispatched.
        val deeplink = data.deeplink.takeIf { it.isNotBlank() } ?: return
        val navigateUrl = Pages.withSource(deeplink, source)
        navigateTo(SchemeUtil.withThemeType(container.context, navigateUrl))
    }

    /**
     * 埋点
     * @param taskData 任务卡数据
     * @param source 任务卡点击来源，task_create 代表任务创建，task_message 代表任务消息
     */
    private fun trackTaskClick(taskData: DotsTaskCardData, source: String) {
        // Nothing is tracked when consumerContext or its track helper is missing; a missing
        // message id is sent as "".
        consumerContext?.getTrackHelper()?.trackSuggestionSelect(
            source,
            aiMessageInfoProvider?.messageId ?: "",
            taskData.taskId
        )
    }

    private fun navigateTo(url: String?) {
        // A null or blank URL from the scheme helpers is not dispatched.
        if (url.isNullOrBlank()) return
        RouterManager.dispatchRewritten(url)
    }

    /**
     * 解析 task_reply_card 的 content 字段，缓存结果避免重复解析
     */
    private var lastTaskReplyKey: String = ""
    /**
     * A single-entry cache: binding a task reply card with a different key replaces the stored
     * list.
     */
    private var cachedTaskReplyList: List<Any> = emptyList()

    private fun parseTaskReplyContent(
        taskReplyJsonData: JsonObject,
        data: DotsTaskReplyCardData
    ): List<Any> {
        // Null or empty content returns early, before the cache is read or written.
        if (data.content.isNullOrEmpty()) return emptyList()
        val taskId = data.taskInfo?.taskId.orEmpty()
        // Example: no provider message id, taskId "42" and JSON hash h give id
        // "native_task_reply_42_h" and key "native_task_reply_42_h:h". Equal JSON content hashes
        // equally, so rebinding the same data returns the cached list.
        val messageId = aiMessageInfoProvider?.messageId?.takeIf { it.isNotBlank() }
            ?: "native_task_reply_${taskId}_${taskReplyJsonData.hashCode()}"
        val cacheKey = "$messageId:${taskReplyJsonData.hashCode()}"
        if (cacheKey == lastTaskReplyKey) return cachedTaskReplyList
        // 将 task_reply_card 原始 JSON 转为字符串，供通用解析方法处理
        val jsonData = taskReplyJsonData.toString()
        // The same id is used for msgId and generateId, msgTime is empty, and chatId and
        // sessionType fall back to "" when their sources are missing.
        val richTextMessage = TaskParseHelper.parseTaskRichTextMessage(
            gson = gson,
            contentJson = jsonData,
            msgId = messageId,
            generateId = messageId,
            msgTime = "",
            chatId = consumerContext?.getPageSessionId().orEmpty(),
            sessionType = view?.context?.let { UBATrackerUtils.getSessionType(it) }.orEmpty(),
            hasSource = !data.sources.isNullOrEmpty(),
        )
        // A null parse result is stored as an empty list under this key, so it is not parsed again
        // for the same key.
        val contentList = richTextMessage?.contentList ?: emptyList()
        lastTaskReplyKey = cacheKey
        cachedTaskReplyList = contentList
        return contentList
    }

    private class TaskReplyContentSpacingDecoration(
        private val spacingPx: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Position 0 and NO_POSITION (-1) both get no top offset.
            val position = parent.getChildAdapterPosition(view)
            // 为从第二个内容节点起的每个内容节点设置上间距
            outRect.top = if (position > 0) spacingPx else 0
        }
    }

    companion object {
        /**
         * One Gson instance is shared by every page of this class.
         */
        private val gson = Gson()

        /** 封面占位时的内边距 2dp */
        private val strokeWidthPx: Int by lazy {
            // Uses system display metrics instead of the view's resources, is computed once and
            // truncated: density 2.75 gives 5.5, stored as 5.
            android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                2f,
                android.content.res.Resources.getSystem().displayMetrics
            ).toInt()
        }

        /** 内容节点之间的间距 12dp */
        private val contentSpacingPx: Int by lazy {
            // Computed once from system metrics and truncated: density 2.75 gives 33 px.
            android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                12f,
                android.content.res.Resources.getSystem().displayMetrics
            ).toInt()
        }
    }
}
