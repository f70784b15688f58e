/*
 * Renders one image chat element as either a single image or a grid of images, and routes taps
 * either to a note page or to an image preview service. onBindData caches the element and calls
 * renderByType, which picks draft placeholders, error handling or real images from the element
 * type. showImages then hands off to showSingleImage or showMultiImages, which send an exposure
 * event and install click listeners. Those listeners send a click event, try a note route for
 * images that are not AI-generated, and otherwise open a preview built by buildPreviewParam.
 * cachedElement and hasPaused together let onResume re-render after a pause.
 */
package com.lorvodex.dots.element.binder.image

import android.content.Context
import android.view.View
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewNoteInfo
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.ImagePositionInfo
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam
import androidx.core.view.isVisible
import com.lorvodex.android.redutils.show
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.binder.base.DotsTypewriterBlockEntranceAnimator
import com.lorvodex.dots.element.binder.util.DotsImagePreviewUtils
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.element.widget.MultiImageView
import com.lorvodex.dots.element.widget.SingleImageView
import com.lorvodex.dots.entities.common.DotsImageInfo
import com.lorvodex.dots.manager.hostActivity
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.stream.DotsTypewriterPresentationController
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.ext.hide

/**
 * 图片消息生命周期类
 * 
 * 职责：按元素状态渲染单图 / 多图，同时统一处理图片预览跳转。
 * 
 * @see DotsSimpleElementPage
 */
open class DotsImageElementPage : DotsSimpleElementPage<DotsImageElement>() {

    companion object {
        private const val TAG = "DotsImageElementPage"
        /** 默认图片尺寸 */
        private const val IMAGE_SIZE = 300
        /**
         * Sent as imageSource in the preview parameters only when the clicked image is
         * AI-generated; otherwise an empty string is sent.
         */
        private const val IMAGE_SOURCE_AI_GENERATE = "ai_generate"
    }

    /** 分享截图渲染开关（通过 DI 注入） */
    private val isShareImageMode: Boolean by lazy {
        // Looks up a Boolean bound under DotsImageDIKey in the page's DI scope, and a missing
        // binding means false. Being lazy, it is first read when showImages runs.
        diScope.getByKey(Boolean::class, DotsImageDIKey) ?: false
    }

    /**
     * May be null, and then both tracking helpers return early and every component id falls back
     * to an empty string.
     */
    private val aiMessageInfoProvider by injectOrNull<DotsAIMessageInfoProvider>()

    /**
     * Passed as-is, possibly null, to the entrance animator in onBindData.
     */
    private val typewriterPresentationController by injectOrNull<DotsTypewriterPresentationController>()

    /**
     * Supplies trackHelper, messageRecorder and hostActivity. When it is null, tracking is
     * skipped, preview fields take empty defaults and note routing uses the view's own context.
     */
    private val consumerContext by injectOrNull<ChatAgentContext>()

    /**
     * Holds the last element given to onBindData. onResume re-renders it, and the tracking helpers
     * read it for component ids and image names, so before the first bind those ids are empty.
     */
    private var cachedElement: DotsImageElement? = null

    /** Set on pause so that the next resume re-renders the cached element */
    private var hasPaused = false

    // ==================== 生命周期 ====================

    private val typewriterEntranceAnimator = DotsTypewriterBlockEntranceAnimator()

    override fun onDestroy() {
        // Releases the animator that onBindData binds on every data bind.
        typewriterEntranceAnimator.release()
        super.onDestroy()
    }

    override fun disableCopy(): Boolean = true

    override fun onPause() {
        super.onPause()
        // Marks the pause so that only the following onResume re-renders.
        hasPaused = true
    }

    override fun onResume() {
        super.onResume()
        // A resume with no pause before it, such as the first one after binding, does nothing more
        // than super, so it does not render twice over onBindData.
        if (!hasPaused) return
        hasPaused = false
        // The flag is already cleared here, so if the view or element is missing, a later resume
        // will not retry the render.
        val rootView = view ?: return
        val element = cachedElement ?: return
        renderByType(rootView, element)
    }

    // ==================== 数据绑定 ====================

    override fun layoutResId() = R.layout.dots_element_image

    override fun onBindData(element: DotsImageElement) {
        val rootView = view
        // Returning before caching means a later resume has no element to re-render.
        if (rootView == null) {
            dotsLogger.w(TAG, "bindData fail rootView is null")
            return
        }
        // The cache is set before rendering because the exposure tracking inside showSingleImage
        // and showMultiImages reads cachedElement for the component id and image name.
        this.cachedElement = element
        renderByType(rootView, element)
        val singleImageView = rootView.findViewById<SingleImageView>(R.id.single_image_view)
        val multiImageView = rootView.findViewById<MultiImageView>(R.id.multi_image_view)
        // The root view becomes the reveal target only if rendering left an image view visible;
        // otherwise null is passed to the animator.
        val revealTarget = rootView.takeIf {
            singleImageView.isVisible || multiImageView.isVisible
        }
        // Runs after renderByType so that the visibility check above reflects this render.
        typewriterEntranceAnimator.bindReveal(
            typewriterPresentationController,
            element,
            revealTarget
        )
    }

    /**
     * 渲染入口。
     *
     * - type 1（草稿）：流式 → 占位态；非流式 → 加载实际图片，空 imageInfos 跳过
     * - type 3（错误）：交给 showErrorState
     * - 其他：空 imageInfos 跳过，否则加载实际图片
     */
    private fun renderByType(rootView: View, element: DotsImageElement) {
        val singleImageView = rootView.findViewById<SingleImageView>(R.id.single_image_view)
        val multiImageView = rootView.findViewById<MultiImageView>(R.id.multi_image_view)
        val imageInfos = element.imageInfo
        // Only the first image decides streaming, and an empty list counts as not streamed. For
        // example, type 1 with no images goes to the non-stream branch and is skipped.
        val isFromStream = imageInfos.firstOrNull()?.isFromStream == true
        dotsLogger.i(
            TAG,
            "renderByType id=${element.id}, type=${element.type}, imageCount=${imageInfos.size}, isFromStream=$isFromStream"
        )
        // Example: type 1, streamed, with three infos shows three grid placeholders; type 2 with
        // one info loads a single real image.
        when (element.type) {
            // 草稿态
            1 -> {
                if (isFromStream) {
                    showDraftState(singleImageView, multiImageView, imageInfos)
                } else {
                    if (imageInfos.isEmpty()) {
                        dotsLogger.w(TAG, "renderByType DRAFT non-stream but imageInfos empty, skip")
                        return
                    }
                    showImages(rootView, imageInfos)
                }
            }
            // 错误态
            3 -> showErrorState(rootView, imageInfos)
            else -> {
                if (imageInfos.isEmpty()) {
                    dotsLogger.w(TAG, "renderByType default branch but imageInfos empty, skip")
                    return
                }
                showImages(rootView, imageInfos)
            }
        }
    }

    /**
     * 绘制正在绘制的遮罩，单图直接展示占位效果，多图展示 shimmer
     */
    private fun showDraftState(
        singleImageView: SingleImageView,
        multiImageView: MultiImageView,
        imageInfos: List<DotsImageInfo>,
    ) {
        val imageCount = imageInfos.size

        // Zero or one info uses the single view. An empty list loads a draft of size 0 by 0.
        if (imageCount <= 1) {
            singleImageView.show()
            multiImageView.hide()

            val singleInfo = imageInfos.firstOrNull()
            singleImageView.loadAsDraft(singleInfo?.width ?: 0, singleInfo?.height ?: 0)
        } else {
            singleImageView.hide()
            multiImageView.show()
            // The placeholder count equals the info count, so four infos give four placeholders.
            multiImageView.setDraftPlaceholders(imageCount)
        }
    }

    /** 错误态：复用 showImages 渲染，空 imageInfos 跳过。 */
    private fun showErrorState(rootView: View, imageInfos: List<DotsImageInfo>) {
        if (imageInfos.isEmpty()) {
            dotsLogger.w(TAG, "showErrorState skip: imageInfos empty")
            return
        }
        showImages(rootView, imageInfos)
    }

    private fun showImages(rootView: View, imageInfos: List<DotsImageInfo>) {
        val singleImageView = rootView.findViewById<SingleImageView>(R.id.single_image_view)
        val multiImageView = rootView.findViewById<MultiImageView>(R.id.multi_image_view)
        // Exactly one image goes to the single view and any other count goes to the grid; every
        // caller filters out empty lists first, so the grid sees two or more.
        if (imageInfos.size == 1) {
            showSingleImage(singleImageView, multiImageView, imageInfos)
        } else {
            showMultiImages(singleImageView, multiImageView, imageInfos)
        }

        // Shimmer is stopped on both views whichever one is shown.
        if (isShareImageMode) {
            // 分享图片模式下关闭 shimmer
            singleImageView.stopShimmer()
            multiImageView.stopShimmer()
        }
    }

    private fun showMultiImages(
        singleImageView: SingleImageView,
        multiImageView: MultiImageView,
        imageInfos: List<DotsImageInfo>
    ) {
        singleImageView.hide()
        multiImageView.show()
        // Only URLs reach the view, so a click position is mapped back into imageInfos by index to
        // recover ids.
        val urls = imageInfos.map { it.url }
        dotsLogger.i(TAG, "showMultiImages imageCount:${urls.size}")
        multiImageView.setImageUrls(urls, IMAGE_SIZE)
        setProductTag(multiImageView, imageInfos)

        // Exposure for the whole grid reports the first image's file and note ids.
        val firstImageInfo = imageInfos.firstOrNull()
        val fileId = firstImageInfo?.fileId ?: ""
        val noteId = firstImageInfo?.noteId ?: ""
        val componentId = cachedElement?.let { aiMessageInfoProvider?.imageComponentId(it) } ?: ""
        makeImageExposeMonitor(
            imageCount = imageInfos.size,
            fileId = fileId,
            noteId = noteId,
            componentId = componentId,
            isAIGenerated = firstImageInfo?.isAIGenerated == true
        )
        multiImageView.setOnItemClickListener { position, currUrl, targetView, allUrls, imagesPos ->
            dotsLogger.i(TAG, "showMultiImages onItemClick position:$position, currUrl:$currUrl, allUrlCount = ${allUrls.size}")
            // A position past the list yields null. A null info still goes through the note
            // attempt and the preview, with empty ids.
            val imageInfo = imageInfos.getOrNull(position)
            val targetContext = targetView.context
            if (targetContext == null) {
                dotsLogger.e(TAG, "showMultiImages itemClick fail context is null")
                return@setOnItemClickListener
            }

            // The index sent is one-based, so position 0 is reported as 1; makeImageClickMonitor
            // subtracts 1 to find the clicked info again.
            makeImageClickMonitor(
                articleIndex = position + 1,
                fileId = imageInfo?.fileId ?: "",
                noteId = imageInfo?.noteId ?: "",
                isAIGenerated = imageInfo?.isAIGenerated == true
            )
            // Images that are not AI-generated try the note route first, and a successful open
            // suppresses the preview. AI-generated images always go to the preview.
            if (imageInfo?.isAIGenerated != true &&
                DotsImagePreviewUtils.tryOpenNote(noteRouteContext(targetContext), imageInfo)
            ) {
                return@setOnItemClickListener
            }
            // The service is looked up on each click; if none is available, the tap does nothing
            // more.
            ServiceLoader.create(IDotsImagePreviewService::class.java).getService()
                ?.showImagePreview(
                    targetContext,
                    buildPreviewParam(imageInfo, imageInfos, allUrls, DotsBubbleType.LONG, imagesPos, position)
                )
        }
    }
    private fun showSingleImage(
        singleImageView: SingleImageView,
        multiImageView: MultiImageView,
        imageInfos: List<DotsImageInfo>
    ) {
        singleImageView.show()
        multiImageView.hide()
        // Indexing is within range because showImages only sends a one-item list here.
        val imageInfo = imageInfos[0]
        singleImageView.loadByImageSize(imageInfo.url, imageInfo.width, imageInfo.height)
        val hasProduct = DotsImagePreviewUtils.hasProduct(imageInfo)
        dotsLogger.i(TAG, "showSingleImage hasProduct:$hasProduct")
        // The product tag shows exactly when the image has product data.
        singleImageView.setTagVisible(hasProduct)

        val fileId = imageInfo.fileId
        val noteId = imageInfo.noteId
        val componentId = cachedElement?.let { aiMessageInfoProvider?.imageComponentId(it) } ?: ""
        makeImageExposeMonitor(
            imageCount = 1,
            fileId = fileId,
            noteId = noteId,
            componentId = componentId,
            isAIGenerated = imageInfo.isAIGenerated
        )
        singleImageView.setOnImageClickListener { _, url, view ->
            dotsLogger.i(TAG, "showSingleImage url:$url")
            val targetContext = view.context
            if (targetContext == null) {
                dotsLogger.e(TAG, "showSingleImage itemClick fail context is null")
                return@setOnImageClickListener
            }
            makeImageClickMonitor(
                articleIndex = 1,
                fileId = imageInfo.fileId,
                noteId = imageInfo.noteId,
                isAIGenerated = imageInfo.isAIGenerated
            )
            // Preview opens when the image is AI-generated or the note route reports failure, the
            // same rule as in the grid.
            if (imageInfo.isAIGenerated ||
                !DotsImagePreviewUtils.tryOpenNote(noteRouteContext(targetContext), imageInfo)
            ) {
                // 将view的中心位置和大小传递给预览service
                val position = IntArray(2)
                // Example: a 200 by 300 view whose top left is at (100, 400) on screen gives a
                // centre of (200, 550).
                view.getLocationOnScreen(position)
                val imagePositionInfo = ImagePositionInfo(
                    position[0] + view.width / 2,
                    position[1] + view.height / 2,
                    view.width,
                    view.height
                )
                ServiceLoader.create(IDotsImagePreviewService::class.java).getService()
                    ?.showImagePreview(
                        targetContext,
                        buildPreviewParam(imageInfo, imageInfos, listOf(url), DotsBubbleType.LONG, listOf(imagePositionInfo), 0)
                    )
            }
        }
    }

    /**
     * Needs message track info, the consumer context and its trackHelper; if any is missing, no
     * event is sent. The image name comes from the first image of cachedElement, not from the
     * arguments.
     */
    private fun makeImageExposeMonitor(imageCount: Int, fileId: String, noteId: String, componentId: String, isAIGenerated: Boolean) {
        val aiMessageInfo = aiMessageInfoProvider?.messageTrackInfo() ?: return
        val consumerContext = this.consumerContext ?: return
        val tracker = consumerContext.trackHelper ?: return
        val imageElement = cachedElement
        val firstImageInfo = imageElement?.imageInfo?.firstOrNull()
        val imageName  = DotsImagePreviewUtils.imageComponentName(firstImageInfo)
        tracker.trackMessageCardExposure(
            aiMessageInfo,
            componentId,
            imageCount,
            fileId,
            noteId,
            isAIGenerated,
            imageName
        )
    }


    private fun makeImageClickMonitor(articleIndex: Int, fileId: String, noteId: String, isAIGenerated: Boolean) {
        val aiMessageInfo = aiMessageInfoProvider?.messageTrackInfo() ?: return
        val consumerContext = this.consumerContext ?: return
        val tracker = consumerContext.trackHelper ?: return
        val imageElement = cachedElement
        // Converts the one-based index back to a list index, so index 1 reads the first cached
        // info; an index out of range gives null for the name lookup.
        val clickedImageInfo = imageElement?.imageInfo?.getOrNull(articleIndex - 1)
        val imageName  = DotsImagePreviewUtils.imageComponentName(clickedImageInfo)
        val componentId = cachedElement?.let { aiMessageInfoProvider?.imageComponentId(it) } ?: ""
        tracker.trackMessageCardClick(
            aiMessageInfo,
            componentId,
            articleIndex,
            fileId,
            noteId,
            isAIGenerated,
            imageName
        )
    }

    /** 宿主 Activity 可用时用它打开笔记，否则沿用传入的 context。 */
    private fun noteRouteContext(context: Context): Context {
        // Any exception thrown while reading hostActivity counts as having no activity. A
        // finishing or destroyed activity also falls back to the given context.
        val activity = runCatching { consumerContext?.hostActivity }.getOrNull()
        return activity?.takeIf { !it.isFinishing && !it.isDestroyed } ?: context
    }

    /**
     * 构建图片预览参数，处理 URL 与图片信息的字段映射。
     */
    private fun buildPreviewParam(
        clickedImg: DotsImageInfo?,
        imageInfos: List<DotsImageInfo>,
        urls: List<String>,
        bubbleType: DotsBubbleType,
        imagePositions: List<ImagePositionInfo>,
        initialIndex: Int
    ): ImagePreviewParam {
        val consumerContext = this.consumerContext
        val tracker = consumerContext?.let { it.trackHelper }
        val messageInfo = aiMessageInfoProvider
        // With no provider the message id is empty. With no recorder the round id is empty and the
        // order is 0.
        val androidId = messageInfo?.messageId ?: ""
        val recorder = consumerContext?.let { it.messageRecorder }
        val roundId = recorder?.findRoundId(androidId) ?: ""
        val roundSeq = recorder?.findAnswerMessageOrder(androidId) ?: 0

        // urlStr=原图, urlPre=预览图
        val effectiveUrlStrList = urls.mapIndexed { index, originalUrl ->
            val info = imageInfos.getOrNull(index)
            // An AI-generated image with a non-blank urlLarge shows urlLarge as the main photo,
            // and all other entries keep the URL they were given.
            val actualUrl = info?.let { 
                if (it.isAIGenerated && it.urlLarge.isNotBlank()) it.urlLarge else originalUrl
            } ?: originalUrl
            actualUrl
        }
        val effectiveUrlPreList = urls.mapIndexed { index, preViewUrl ->
            val info = imageInfos.getOrNull(index)
            info?.let { 
                // An entry keeps the given URL as a fallback only where urlLarge replaced it and
                // differs from it; other entries are empty strings. Example: URLs [P, Q] where the
                // first is AI-generated with urlLarge L gives main [L, Q] and fallback [P, ""]. A
                // list that is all empty becomes an empty list.
                if (it.isAIGenerated && it.urlLarge.isNotBlank() && it.urlLarge != preViewUrl) preViewUrl else ""
            } ?: ""
        }.takeIf { list -> list.any { it.isNotEmpty() } } ?: emptyList()
        // Maps each effective main URL to its fileId and skips pairs where either side is empty.
        // If two images share a URL, the later fileId wins.
        val androidFileIdMap = HashMap<String, String>().also { map ->
            imageInfos.forEachIndexed { index, info ->
                val originId = effectiveUrlStrList.getOrNull(index).orEmpty()
                val newId = info.fileId
                if (originId.isNotEmpty() && newId.isNotEmpty()) {
                    map[originId] = newId
                }
            }
        }
        // The base parameters from toPreviewParam are then copied with the fallback list, start
        // and clicked index, tracking source, page status and positions set.
        return DotsImagePreviewUtils.toPreviewParam(
            info = clickedImg,
            photoList = effectiveUrlStrList,
            messageId = androidId,
            answerMessageId = roundId,
            answerMessageOrder = roundSeq,
            bubbleType = bubbleType.value,
            imageIdMap = androidFileIdMap,
            noteId = clickedImg?.noteId ?: "",
            imageSource = if (clickedImg?.isAIGenerated == true) IMAGE_SOURCE_AI_GENERATE else "",
            productList = imageInfos.map { info ->
                if (info.isAIGenerated) {
                    // AI-generated images get an empty product entry and an empty note entry, so
                    // both lists stay index-aligned with imageInfos.
                    DotsPreviewProductInfo()
                }else{
                    // A null product conversion is replaced by an empty product so that the list
                    // stays aligned by index.
                    with(DotsImagePreviewUtils) { info.toPreviewProductInfo() } ?: DotsPreviewProductInfo()
                }
            },
            noteInfoList = imageInfos.map { info ->
                if (info.isAIGenerated) {
                    DotsPreviewNoteInfo()
                }else{
                    with(DotsImagePreviewUtils) { info.toPreviewNoteInfo() }
                }
            }
        ).copy(
            fallbackPhotoList = effectiveUrlPreList,
            initialIndex = initialIndex,
            sourceContent = tracker?.sourceName ?: "",
            pageStatus = tracker?.pageStatus?.value ?: "",
            imagePositions = imagePositions,
            clickedIndex = initialIndex
        )
    }

    /**
     * 设置图片tag
     */
    private fun setProductTag(multiImageView: MultiImageView, imageInfos: List<DotsImageInfo>) {
        // Sets tag visibility on each grid cell at the same index as its info.
        imageInfos.forEachIndexed { index, info ->
            val hasProduct = DotsImagePreviewUtils.hasProduct(info)
            dotsLogger.i(TAG, "setProductTag index$index hasProduct:$hasProduct")
            multiImageView.setTagVisible(index, hasProduct)
        }
    }
}

/**
 * The key under which the page's DI scope is expected to hold the share-image-mode flag.
 */
private const val DotsImageDIKey = "dots_is_share_image_mode"
