/*
 * Renders one paragraph of an AI answer as a stack of sections: a title row with an optional index
 * and a tappable subtitle span, a POI card, markdown content, one or several images, and wrapping
 * recommendation tags. Dependencies are resolved lazily from diScope, and only ChatAgentContext is
 * required. onCreate registers the POI child element and feeds it from a state flow, onViewCreated
 * attaches that child's view, and onBindData runs the render steps in a fixed order before binding
 * the typewriter reveal to the images section. Impressions, clicks and image previews are reported
 * through the context's track helper, using the message track info from the optional message
 * provider.
 */
package com.lorvodex.dots.element.binder.paragraph

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.IDotsRouteService
import android.lorvodex.com.spi.dots_agent_page.ImagePositionInfo
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.android.redutils.show
import com.lorvodex.base.terpsi.checkParentDeclare
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.binder.base.DotsTypewriterBlockEntranceAnimator
import com.lorvodex.dots.element.binder.base.DotsViewTextHarvester
import com.lorvodex.dots.element.binder.util.DotsBubbleWidthUtil
import com.lorvodex.dots.element.binder.util.DotsImagePreviewUtils
import com.lorvodex.dots.element.output.DotsParagraphElement
import com.lorvodex.dots.element.output.DotsParagraphTag
import com.lorvodex.dots.element.widget.MultiImageView
import com.lorvodex.dots.element.widget.SingleImageView
import com.lorvodex.dots.entities.common.DotsImageInfo
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.markdown.DotsAIAnswerLinkHandler
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.dots.markdown.span.DotsPrecisionLineHeightSpan
import com.lorvodex.dots.markdown.stage.recommend.DotsRecommendStyleSpan
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.spark.asRebekaSparkModel
import com.lorvodex.dots.stream.DotsTypewriterPresentationController
import com.lorvodex.dots.terpsi.XYSparkElement
import com.lorvodex.dots.terpsi.createSparkElement
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.dots.util.completeLink
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.textview.selection.setTextSelectionSupported
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.ext.hide
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DotsParagraphElementPage : DotsSimpleElementPage<DotsParagraphElement>(),
    IImpressionHolder<DotsParagraphElement> {

    /**
     * Nullable: when no provider is registered, every tracking helper returns early and message
     * ids fall back to an empty string.
     */
    private val aiMessageInfoProvider by lazy {
        diScope.get(DotsAIMessageInfoProvider::class)?.also { checkParentDeclare(it, this) }
    }

    /**
     * May be null; it is handed to the entrance animator as-is on every bind.
     */
    private val typewriterPresentationController by lazy {
        diScope.get(DotsTypewriterPresentationController::class)?.also { checkParentDeclare(it, this) }
    }
    /**
     * Owned by this page for its whole lifetime and released in onDestroy before the parent
     * teardown runs.
     */
    private val typewriterEntranceAnimator = DotsTypewriterBlockEntranceAnimator()

    /**
     * Resolved with require rather than get, so it is non-null here. Tracking, link completion and
     * the message recorder lookup all go through it.
     */
    private val consumerContext by lazy {
        diScope.require(ChatAgentContext::class).also { checkParentDeclare(it, this) }
    }

    private val linkHandler by lazy {
        diScope.get(DotsAIAnswerLinkHandler::class)?.also { checkParentDeclare(it, this) }
    }

    /**
     * 分享长图场景标识：为 true 时副标题 span 不显示箭头。
     */
    private val isShareImageMode: Boolean by lazy {
        // Read once, on first access, and defaults to false when nothing is registered under this
        // key. A later change to the scope value is not picked up.
        diScope.getByKey(Boolean::class, "dots_is_share_image_mode") ?: false
    }

    /**
     * The filter and duplicate overrides only forward to the interface defaults. All of the custom
     * behaviour lives in getUniqueId and invokeImpression.
     */
    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsParagraphElement> =
        object : IRecycleViewItemImpressionRule<DotsParagraphElement> {
            override fun impressionFilter(item: DotsParagraphElement, position: Int, view: View): Boolean {
                return super.impressionFilter(item, position, view)
            }

            override fun whenDuplicate(item: DotsParagraphElement, position: Int, view: View) {
                super.whenDuplicate(item, position, view)
            }

            override fun getUniqueId(item: DotsParagraphElement): Any {
                val messageId = aiMessageInfoProvider?.messageId ?: ""
                // Falls back to index and title when there is no entity id. For example, message
                // "m1", an empty entityId, index 2 and title "Food" give "m1|paragraph|2|Food".
                // With entityId "e9" the id is "m1|paragraph|e9".
                val anchor = if (item.entityId.isEmpty()) "${item.indexNumber}|${item.title}" else item.entityId
                return "$messageId|paragraph|$anchor"
            }

            override fun invokeImpression(item: DotsParagraphElement, position: Int, view: View) {
                val messageId = aiMessageInfoProvider?.messageTrackInfo()
                // Without track info or with an empty message id, nothing is refreshed or
                // reported.
                if (messageId == null || messageId.messageId.isEmpty()) return
                // The POI child node is refreshed on every impression that passes the check above,
                // even when no statistics event follows.
                poiSparkElement.refreshNode()
                // Statistics impressions need both a subtitle and an entity id, the same entity id
                // that the subtitle click tracking in renderTitleRow requires.
                if (item.subtitle.isNotEmpty() && item.entityId.isNotEmpty()) {
                    consumerContext.trackHelper.trackComponentImpression(
                        messageTrackInfo = messageId,
                        bubbleType = DotsBubbleType.LONG,
                        componentName = DotsAIAnswerComponentName.STATISTICS.value,
                        componentValue = item.entityId,
                    )
                }
            }
        }

    override fun layoutResId(): Int = R.layout.dots_element_paragraph

    /**
     * Starts as NotStarted and is the only data source given to poiSparkElement in onCreate.
     * renderPOI pushes Success into it. When an element has no POI, the flow is not reset and only
     * the container is hidden.
     */
    private val poiSparkDataFlow = MutableStateFlow<DataState<IRebekaSparkModel>>(DataState.NotStarted)

    /**
     * POI 卡片复用 XYSparkElement 渲染，renderPOI 只负责把最新的 DotsSparkElement 推给它。
     */
    private val poiSparkElement: XYSparkElement by lazy {
        // First touched by addChild in onCreate, which is where it gets built, from a possibly
        // null provider.
        aiMessageInfoProvider.createSparkElement()
    }

    /**
     * 按日/夜间主题设置 tag 卡片的背景、圆角与文字颜色，并保留原有 padding。
     */
    private fun applyTagTheme(
        itemView: View,
        tvContent: TextView,
        tvCount: TextView,
        ivRightIcon: ImageView
    ) {
        val context = itemView.context
        val tagBackgroundColor = DotsThemeUtils.getColorForTheme(
            context,
            R.color.dots_paragraph_tag_bg,
            R.color.dots_paragraph_tag_bg_night
        )
        val tagContentColor = DotsThemeUtils.getColorForTheme(
            context,
            R.color.xhsTheme_colorGrayLevel1,
            R.color.reds_Title_night
        )

        // Captured before the background is replaced and re-applied afterwards, so the padding
        // from the inflated tag layout survives the drawable swap.
        val paddingLeft = itemView.paddingLeft
        val paddingTop = itemView.paddingTop
        val paddingRight = itemView.paddingRight
        val paddingBottom = itemView.paddingBottom

        itemView.background = GradientDrawable().apply {
            setColor(tagBackgroundColor)
            // The 6dp radius is converted with the system display metrics rather than the view's
            // context. At density 3.0 that gives 18px.
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                Resources.getSystem().displayMetrics
            )
        }
        itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

        tvContent.setTextColor(tagContentColor)
        tvCount.setTextColor(tagContentColor)
        // Clears any tint so the day or night arrow drawable picked in createTagView keeps its own
        // colours.
        ivRightIcon.imageTintList = null
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before onViewCreated, which asks poiSparkElement for its view. The lambda hands
        // over the shared flow, not a snapshot of its value.
        addChild(poiSparkElement) { poiSparkDataFlow }
    }

    override fun onDestroy() {
        // The animator is stopped before the base teardown so that no reveal outlives the page.
        typewriterEntranceAnimator.release()
        super.onDestroy()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        view.findViewById<FrameLayout>(R.id.poi_container).run {
            // The POI view fills the container's width (-1, MATCH_PARENT) and wraps its height
            // (-2, WRAP_CONTENT).
            addView(poiSparkElement.view(view.context, this), FrameLayout.LayoutParams(-1, -2))
        }

        // 副标题与 POI 区域自行处理点击，不参与外层文本选择
        view.findViewById<TextView>(R.id.tv_subtitle)?.setTextSelectionSupported(false)
        view.findViewById<View>(R.id.poi_container)?.setTextSelectionSupported(false)
        // Recommendation tags handle their own click interactions
        view.findViewById<LinearLayout>(R.id.layout_tags)?.setTextSelectionSupported(false)
    }

    override fun onBindData(element: DotsParagraphElement) {
        // Binding is skipped entirely when the view has not been created yet.
        val view = this.view ?: return

        // The order matters for the reveal below: renderImages must already have set the
        // visibility of the images section before it is read.
        renderTitleRow(view, element)

        renderPOI(view, element)

        renderContent(view, element)

        renderImages(view, element)

        renderTags(view, element)

        val imagesSection = view.findViewById<View>(R.id.images_section)
        // Becomes null when there are no images or the section is hidden, and that null is what
        // bindReveal receives as the animated view.
        val entranceTarget = imagesSection
            .takeIf { element.images.isNotEmpty() && it.visibility == View.VISIBLE }
        typewriterEntranceAnimator.bindReveal(
            controller = typewriterPresentationController,
            element = element,
            animatedView = entranceTarget,
        )
    }

    private fun renderTitleRow(view: View, element: DotsParagraphElement) {
        val tvIndex = view.findViewById<TextView>(R.id.tv_index)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvSubtitle = view.findViewById<TextView>(R.id.tv_subtitle)

        // 1. 主题色：序号与标题使用 Title 色，副标题使用 Description 色。
        val context = view.context
        val titleColor = themeColor(context, R.color.reds_Title, R.color.reds_Title_night)
        tvIndex.setTextColor(titleColor)
        tvTitle.setTextColor(titleColor)
        tvSubtitle.setTextColor(themeColor(context, R.color.reds_Description, R.color.reds_Description_night))

        // 2. 有序段落显示序号（如 "1."），否则隐藏
        if (element.ordered) {
            // For example, indexNumber 3 is shown as "3.".
            tvIndex.text = "${element.indexNumber}."
            tvIndex.show()
        } else {
            tvIndex.hide()
        }

        tvTitle.text = element.title
        // 标题字号 18dp
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)

        // 3. 标题本身不可点击
        tvTitle.setOnClickListener(null)
        // Cleared on every bind so that a listener set for an earlier element cannot stay on this
        // view.
        tvTitle.isClickable = false

        // 4. 副标题由 [DotsRecommendStyleSpan] 绘制在占位文本上
        if (element.subtitle.isNotEmpty()) {
            // A one-character placeholder; both spans below cover the range 0 to length, so the
            // recommend span draws the entire subtitle.
            val spannable = SpannableStringBuilder(SUBTITLE_SPAN_PLACEHOLDER).apply {
                val span = DotsRecommendStyleSpan(
                    entityId = element.entityId,
                    recommendNum = element.subtitle,
                    leftMargin = 0
                )
                // 分享长图模式下不显示副标题箭头
                if (isShareImageMode) {
                    span.setArrowEnabled(false)
                }
                setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Fixes the subtitle line to 24dp. SPAN_PRIORITY makes this span come before
                // non-priority spans when the text's spans are listed.
                setSpan(
                    DotsPrecisionLineHeightSpan(SUBTITLE_SPAN_LINE_HEIGHT),
                    0,
                    length, 
                    Spannable.SPAN_PRIORITY or Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            tvSubtitle.text = spannable

            // 配置了推荐链接时副标题可点击：点击后上报并跳转
            if (element.recommendLink.isNotEmpty()) {
                tvSubtitle.isClickable = true
                // Tracking needs track info, a message id and an entity id. Navigation via
                // forwardLink happens even when tracking is skipped.
                tvSubtitle.setOnClickListener {
                    val messageTrackInfo = aiMessageInfoProvider?.messageTrackInfo()
                    if (messageTrackInfo != null &&
                        messageTrackInfo.messageId.isNotEmpty() &&
                        element.entityId.isNotEmpty()
                    ) {
                        consumerContext.trackHelper.trackComponentClick(
                            messageTrackInfo = messageTrackInfo,
                            bubbleType = DotsBubbleType.LONG,
                            componentName = DotsAIAnswerComponentName.STATISTICS.value,
                            componentValue = element.entityId,
                        )
                    }
                    forwardLink(element.recommendLink)
                }
            } else {
                // Resetting both the listener and the clickable flag prevents a rebound view from
                // keeping an earlier element's link.
                tvSubtitle.setOnClickListener(null)
                tvSubtitle.isClickable = false
            }

            tvSubtitle.show()
        } else {
            // With no subtitle, the view is also made non-clickable before hiding, for the same
            // rebinding reason.
            tvSubtitle.setOnClickListener(null)
            tvSubtitle.isClickable = false
            tvSubtitle.hide()
        }
    }

    private fun forwardLink(link: String) {
        // Empty links, whether from the subtitle or from a tag, are ignored without logging.
        if (link.isEmpty()) return
        // A substring test on the host. A link with no host yields an empty string and is
        // forwarded unchanged. Links whose host contains the text are completed with the current
        // track info first.
        val isRestoredLink = Uri.parse(link).host.orEmpty().contains("rn")
        val deeplink = if (isRestoredLink) {
            consumerContext.completeLink(link, aiMessageInfoProvider?.messageTrackInfo())
        } else {
            link
        }
        // The route service is looked up on every call. When it is absent, the failure is logged
        // and the navigation is dropped.
        val navService = ServiceLoader.create(IDotsRouteService::class.java).service
        if (navService == null) {
            dotsLogger.e(TAG, "forwardLink fail routeService is null")
            return
        }
        navService.navigateTo(deeplink)
    }

    // ======================== POI logic ========================

    private fun renderPOI(view: View, element: DotsParagraphElement) {
        val poiContainer = view.findViewById<FrameLayout>(R.id.poi_container)
        val poi = element.poi
        // A missing POI or an empty template name hides the card.
        if (poi == null || poi.templateName.isEmpty()) {
            poiContainer.hide()
            return
        }
        poiContainer.show()
        // The emit runs in the page's coroutine scope. StateFlow skips a value equal to the
        // current one, so rebinding an equal model does not notify the child again.
        getCoroutineScope().launch {
            poiSparkDataFlow.emit(DataState.Success(poi.asRebekaSparkModel()))
        }
    }

    // ======================== Content logic ========================

    private fun renderContent(view: View, element: DotsParagraphElement) {
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvContent.setTextColor(themeColor(view.context, R.color.reds_Title, R.color.reds_Title_night))

        // Null content and empty parsed text are treated the same way: the content view is hidden.
        val parsedText: CharSequence? = element.content?.parsedText
        if (parsedText.isNullOrEmpty()) {
            tvContent.hide()
        } else {
            tvContent.show()
            // The link handler is attached only when the scope supplied one. It is set before the
            // text is rendered.
            linkHandler?.let { DotsLinkHandler.setHandler(tvContent, it) }
            DotsMarkdownRenderHelper.setText(tvContent, parsedText)
        }
    }

    // ======================== Image logic ========================

    private fun renderImages(view: View, element: DotsParagraphElement) {
        val imagesSection = view.findViewById<View>(R.id.images_section)
        val images = element.images

        if (images.isEmpty()) {
            imagesSection.hide()
            return
        }

        imagesSection.show()
        val singleImageView = view.findViewById<SingleImageView>(R.id.single_image_view)
        val multiImageView = view.findViewById<MultiImageView>(R.id.multi_image_view)
        val imageCount = images.size
        // Empty when no message provider is available; the empty id is still passed to tracking,
        // which then returns early for lack of track info anyway.
        val imageComponentId = aiMessageInfoProvider?.imageComponentId(element).orEmpty()
        dotsLogger.i(TAG, "renderImages imageCount:$imageCount")

        // Exactly one image uses the sized single view. Two or more use the grid, since the empty
        // case already returned above.
        if (images.size == 1) {
            showSingleImage(singleImageView, multiImageView, images, imageComponentId)
        } else {
            showMultiImages(singleImageView, multiImageView, images, imageComponentId)
        }
    }

    private fun setProductTag(view: MultiImageView, images: List<DotsImageInfo>) {
        // Product-tag visibility is set per grid index, so it lines up with the URL order passed
        // to setImageUrls.
        images.forEachIndexed { index, image ->
            val hasProduct = DotsImagePreviewUtils.hasProduct(image)
            dotsLogger.i(TAG, "setProductTag index$index hasProduct:$hasProduct")
            view.setTagVisible(index, hasProduct)
        }
    }

    private fun showMultiImages(
        singleImageView: SingleImageView,
        multiImageView: MultiImageView,
        images: List<DotsImageInfo>,
        imageComponentId: String,
    ) {
        singleImageView.hide()
        multiImageView.show()
        val urls = images.map { it.url }
        dotsLogger.i(TAG, "showMultiImages imageCount:${urls.size}")
        multiImageView.setImageUrls(urls, IMAGE_SIZE)
        setProductTag(multiImageView, images)

        val imageCount = images.size
        // One impression covers the whole grid: imageCount is the total, and the file and note ids
        // come from the first image only.
        trackImageImpression(
            componentId = imageComponentId,
            imageCount = imageCount,
            fileId = images.firstOrNull()?.fileId.orEmpty(),
            noteId = images.firstOrNull()?.noteId.orEmpty(),
            imageComponentName = DotsImagePreviewUtils.imageComponentName(images.firstOrNull()),
        )

        multiImageView.setOnItemClickListener { position, currentUrl, targetView, allUrlList, positionInfoList ->
            dotsLogger.i(
                TAG,
                "showMultiImages onItemClick position:$position, " +
                        "currentUrl:$currentUrl, allUrlCount = ${allUrlList.size}"
            )
            // getOrNull means a position outside the list yields a null image, and tracking then
            // falls back to empty ids.
            val image = images.getOrNull(position)
            val context = targetView.context
            if (context != null) {
                // Here imageCount is the one-based tile position, not the total. Tapping the third
                // tile reports 3.
                trackImageClick(
                    componentId = imageComponentId,
                    imageCount = position + 1,
                    fileId = image?.fileId.orEmpty(),
                    noteId = image?.noteId.orEmpty(),
                    imageComponentName = DotsImagePreviewUtils.imageComponentName(image),
                )
                // Opening a note comes first. The preview service is used only when tryOpenNote
                // returns false, and nothing happens if that service cannot be loaded.
                if (!DotsImagePreviewUtils.tryOpenNote(context, image)) {
                    ServiceLoader.create(IDotsImagePreviewService::class.java).service?.showImagePreview(
                        context = context,
                        param = buildPreviewParam(
                            currentImage = image,
                            images = images,
                            allUrlList = allUrlList,
                            bubbleType = DotsBubbleType.LONG,
                            positionInfoList = positionInfoList,
                            currentPosition = position,
                        ),
                    )
                }
            } else {
                dotsLogger.e(TAG, "showMultiImages itemClick fail context is null")
            }
        }
    }

    private fun showSingleImage(
        singleImageView: SingleImageView,
        multiImageView: MultiImageView,
        images: List<DotsImageInfo>,
        imageComponentId: String,
    ) {
        singleImageView.show()
        multiImageView.hide()
        // Safe because renderImages only calls this when there is exactly one image.
        val image = images[0]
        singleImageView.loadByImageSize(
            imageUrl = image.url,
            sourceWidth = image.width,
            sourceHeight = image.height,
        )
        val hasProduct = DotsImagePreviewUtils.hasProduct(image)
        dotsLogger.i(TAG, "showSingleImage hasProduct:$hasProduct")
        singleImageView.setTagVisible(hasProduct)
        val imageComponentName = DotsImagePreviewUtils.imageComponentName(image)

        trackImageImpression(
            componentId = imageComponentId,
            imageCount = 1,
            fileId = image.fileId,
            noteId = image.noteId,
            imageComponentName = imageComponentName,
        )

        // The listener captures this image and its precomputed component name, so the tracking and
        // preview data come from the bound element.
        singleImageView.setOnImageClickListener { _, url, clickedView ->
            dotsLogger.i(TAG, "showSingleImage url:$url, width:${image.width}, height:${image.height}")
            val context = clickedView.context
            if (context != null) {
                trackImageClick(
                    componentId = imageComponentId,
                    imageCount = 1,
                    fileId = image.fileId,
                    noteId = image.noteId,
                    imageComponentName = imageComponentName,
                )
                if (!DotsImagePreviewUtils.tryOpenNote(context, image)) {
                    // The preview's origin is the centre of the clicked view in screen
                    // coordinates. A 200x150 view at (100, 400) gives a centre of (200, 475).
                    val location = IntArray(2)
                    clickedView.getLocationOnScreen(location)
                    val centerX = location[0] + clickedView.width / 2
                    val centerY = location[1] + clickedView.height / 2
                    val position = ImagePositionInfo(centerX, centerY, clickedView.width, clickedView.height)
                    // The preview gets only the clicked URL with index 0, while the metadata lists
                    // are still built from the images list.
                    val urls = listOf(url)
                    ServiceLoader.create(IDotsImagePreviewService::class.java).service?.showImagePreview(
                        context = context,
                        param = buildPreviewParam(
                            currentImage = image,
                            images = images,
                            allUrlList = urls,
                            bubbleType = DotsBubbleType.LONG,
                            positionInfoList = listOf(position),
                            currentPosition = 0,
                        ),
                    )
                }
            } else {
                dotsLogger.e(TAG, "showSingleImage itemClick fail context is null")
            }
        }
    }

    private fun trackImageImpression(
        componentId: String,
        imageCount: Int,
        fileId: String,
        noteId: String,
        imageComponentName: String,
    ) {
        // Dropped silently when the provider or its track info is missing. The click helper below
        // applies the same rule.
        val messageTrackInfo = aiMessageInfoProvider?.messageTrackInfo() ?: return
        consumerContext.trackHelper.trackImageImpression(
            messageTrackInfo = messageTrackInfo,
            componentId = componentId,
            imageCount = imageCount,
            fileId = fileId,
            noteId = noteId,
            isRecommend = false,
            imageComponentName = imageComponentName,
        )
    }

    private fun trackImageClick(
        componentId: String,
        imageCount: Int,
        fileId: String,
        noteId: String,
        imageComponentName: String,
    ) {
        val messageTrackInfo = aiMessageInfoProvider?.messageTrackInfo() ?: return
        consumerContext.trackHelper.trackImageClick(
            messageTrackInfo = messageTrackInfo,
            componentId = componentId,
            imageCount = imageCount,
            fileId = fileId,
            noteId = noteId,
            isRecommend = false,
            imageComponentName = imageComponentName,
        )
    }

    private fun buildPreviewParam(
        currentImage: DotsImageInfo?,
        images: List<DotsImageInfo>,
        allUrlList: List<String>,
        bubbleType: DotsBubbleType,
        positionInfoList: List<ImagePositionInfo>,
        currentPosition: Int,
    ): ImagePreviewParam {
        // Empty when there is no provider, in which case the recorder lookups use an empty id.
        val messageId = aiMessageInfoProvider?.messageId.orEmpty()
        val messageRecorder = consumerContext.messageRecorder
        val roundId = messageRecorder.findRoundId(messageId).orEmpty()
        val answerIndex = messageRecorder.findAnswerMessageOrder(messageId)
        // Maps image URL to file id, skipping images that lack either one. Duplicate URLs keep the
        // file id of the last image.
        val noteIdMap = hashMapOf<String, String>()
        images.forEach { image ->
            if (image.url.isNotEmpty() && image.fileId.isNotEmpty()) {
                noteIdMap[image.url] = image.fileId
            }
        }
        val allNoteInfoList = images.map { with(DotsImagePreviewUtils) { it.toPreviewNoteInfo() } }
        // Images without product info get an empty DotsPreviewProductInfo, so this list stays the
        // same length as images and the note-info list.
        val allProductList = images.map { with(DotsImagePreviewUtils) { it.toPreviewProductInfo() } ?: DotsPreviewProductInfo() }

        // The copy overrides the start index, the clicked index and the on-screen positions,
        // whatever toPreviewParam set for them.
        return DotsImagePreviewUtils.toPreviewParam(
            currentImage,
            photoList = allUrlList,
            messageId = messageId,
            answerMessageId = roundId,
            answerMessageOrder = answerIndex,
            bubbleType = bubbleType.value,
            imageIdMap = noteIdMap,
            noteId = currentImage?.noteId.orEmpty(),
            productList = allProductList,
            noteInfoList = allNoteInfoList,
        ).copy(
            initialIndex = currentPosition,
            imagePositions = positionInfoList,
            clickedIndex = currentPosition,
        )
    }

    // ===================== Recomends logic ==========================

    /**
     * 按像素宽度逐个填充 tag，超出可用宽度时自动换行。
     * 每行是一个水平 LinearLayout，依次加入 layout_tags 容器。
     */
    private fun renderTags(view: View, element: DotsParagraphElement) {
        val layoutTags = view.findViewById<LinearLayout>(R.id.layout_tags)
        // Tag rows are rebuilt from scratch on every bind, so rows from an earlier element never
        // remain.
        layoutTags.removeAllViews()

        if (element.tagList.isEmpty()) {
            layoutTags.hide()
            return
        }
        layoutTags.show()

        val ctx = layoutTags.context
        // Line breaking is measured against this pixel width, not against the container's laid-out
        // width.
        val bubbleWidth = DotsBubbleWidthUtil.computeBubbleAvailableWidth(ctx)
        var currentLine = newTagLine(ctx, isFirstLine = true)
        var currentLineWidth = 0
        layoutTags.addView(currentLine)

        for (tag in element.tagList) {
            val tagView = createTagView(ctx, tag)
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // An UNSPECIFIED spec measures each tag at its natural width, independent of any
            // parent.
            tagView.measure(spec, spec)
            val itemWidth = tagView.measuredWidth
            // The gap is counted only between tags, never before the first tag of a line.
            var spacing = if (currentLineWidth > 0) ITEM_SPACING else 0

            // The currentLineWidth > 0 guard lets a tag wider than the bubble sit alone on an
            // empty line instead of opening new lines forever. For example, with width 600 and
            // spacing 30, tags of 250, 250 and 100 give 250, then 530 on the same line, and then
            // 530 + 30 + 100 = 660 exceeds 600, so 100 starts a new line.
            if (currentLineWidth + spacing + itemWidth > bubbleWidth && currentLineWidth > 0) {
                // 超出当前行，新起一行
                currentLine = newTagLine(ctx, isFirstLine = false)
                layoutTags.addView(currentLine)
                currentLineWidth = 0
                spacing = 0
            }

            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The margin mirrors the spacing counted in the width. Right after a wrap the width is
            // 0, so the first tag on the new line gets no margin.
            if (currentLineWidth > 0) {
                lp.marginStart = ITEM_SPACING
            }
            currentLine.addView(tagView, lp)
            currentLineWidth += spacing + itemWidth
        }
    }

    private fun newTagLine(ctx: Context, isFirstLine: Boolean): LinearLayout {
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { lp ->
                if (!isFirstLine) lp.topMargin = LINE_SPACING
            }
        }
    }

    private fun createTagView(ctx: Context, tag: DotsParagraphTag): View {
        // Inflated without a parent; renderTags supplies wrap-content layout params when it adds
        // the view to a line.
        val itemView = LayoutInflater.from(ctx)
            .inflate(R.layout.dots_element_paragraph_tag_item, null, false)
        val tvContent = itemView.findViewById<TextView>(R.id.tv_tag_content)
        val tvCount = itemView.findViewById<TextView>(R.id.tv_tag_count)
        val ivRightIcon = itemView.findViewById<ImageView>(R.id.iv_right_icon)
        applyTagTheme(itemView, tvContent, tvCount, ivRightIcon)
        tvContent.text = tag.content
        tvCount.text = tag.count.toString()
        // The arrow drawable follows the current dark-mode state, and the tint is cleared in
        // applyTagTheme.
        ivRightIcon.setImageResource(
            if (DotsThemeUtils.isDarkMode(ctx)) R.drawable.dots_ic_recommend_arrow_right_night
            else R.drawable.dots_ic_recommend_arrow_right
        )
        // Tags without a deeplink get no listener; since each tag view is newly inflated, there is
        // none left over to clear.
        if (tag.deeplink.isNotEmpty()) {
            itemView.setOnClickListener {
                forwardLink(tag.deeplink)
            }
        }
        return itemView
    }

    private fun themeColor(context: Context, lightColorRes: Int, darkColorRes: Int): Int {
        return DotsThemeUtils.getColorForTheme(context, lightColorRes, darkColorRes)
    }

    override fun extractText(): String {
        // The text is collected from the rendered view hierarchy rather than from the element
        // data, so hidden sections and span placeholders depend on what the harvester reads.
        return DotsViewTextHarvester.harvest(view)
    }

    companion object {
        private const val TAG = "DotsParagraphElementPage"
        /**
         * Computed once, when the class is initialised, with system display metrics and truncated.
         * At density 2.75, 10dp becomes 27.5 and then 27.
         */
        private val ITEM_SPACING = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        ).toInt()
        private val LINE_SPACING = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
        ).toInt()

        private const val IMAGE_SIZE = 300

        // Placeholder text that the subtitle span is drawn over.
        private const val SUBTITLE_SPAN_PLACEHOLDER = " "

        /**
         * A 24dp line height truncated to whole pixels. At density 3.0 it is 72.
         */
        private val SUBTITLE_SPAN_LINE_HEIGHT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
}
