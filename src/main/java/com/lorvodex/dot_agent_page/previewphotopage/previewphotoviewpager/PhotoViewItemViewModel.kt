/*
 * Holds one photo pager item's model and sends impression and zoom tracking events for it.
 * initialize collects successful values from dataFlow into state and records whether the item came
 * from album selection. Both tracking methods read the latest value, so calls made before the
 * first emission do nothing. When the injected bubble params carry a message id, events go through
 * trackHelper as answer-image events, deduplicated per URL by the injected deduper. Otherwise they
 * go to UBATrackerUtils as input or album large-image events.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.dot_agent_page.previewphotopage.DotsImageBubbleParams
import com.lorvodex.dot_agent_page.previewphotopage.DotsImageTrackDeduper
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PhotoViewItemViewModel : IViewModel<PhotoViewItemModel, PhotoViewItemEvent>() {

    companion object {}

    /**
     * Stays null until dataFlow first succeeds, and the tracking methods return early while it is
     * null.
     */
    private val modelState = MutableStateFlow<PhotoViewItemModel?>(null)
    val state = modelState.asStateFlow()

    private val trackHelper by injectOrNull<IDotsTrackHelper>()
    private val bubbleParams by injectOrNull<DotsImageBubbleParams>()
    /**
     * Paths already reported by the impression branch without a message id; the list lives as long
     * as the view model, so each path is impressed once per instance.
     */
    private val trackedPaths = mutableListOf<String>()
    private val trackDeduper by injectOrNull<DotsImageTrackDeduper>()

    //埋点相关
    private var isAlbum = false

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success().collect {
                // A null model counts as not album, which sends later events down the input
                // branch.
                isAlbum = it?.isSelectPhoto ?: false
                modelState.emit(it)
            }
        }
    }

    /**
     * selectPath is only used for deduplication when there is no message id, and selectStatus is
     * only used in the album branch.
     */
    fun trackImageImpression(selectPath: String, selectStatus: String) {
        val imageData = modelState.value ?: return
        val params = bubbleParams
        if (params?.hasMessageId() == true) {
            // The event goes on only when markExposedUrl returns true, so a missing deduper or a
            // false result skips it.
            if (trackDeduper?.markExposedUrl(imageData.url) != true) {
                return
            }
            val tracker = trackHelper ?: return
            // A non-empty goodsId picks goods_image with IMAGE_PRODUCT; an empty one gives
            // note_image with IMAGE_NORMAL.
            val imageType = if (imageData.goodsId.isNotEmpty()) {
                "goods_image"
            } else {
                "note_image"
            }
            val componentName = if (imageData.goodsId.isNotEmpty()) {
                DotsAIAnswerComponentName.IMAGE_PRODUCT.value
            } else {
                DotsAIAnswerComponentName.IMAGE_NORMAL.value
            }
            // clickIndex is index plus one, so index 0 reports 1; itemId falls back to an empty
            // string when the URL is not in imageIdMap.
            tracker.trackAnswerImageImpression(
                ansId = params.messageId,
                ansMsgId = params.answerMessageId,
                ansMsgOrderId = params.answerMessageOrder,
                bubbleType = params.bubbleType,
                clickIndex = imageData.index + 1,
                interactionType = "single_image",
                componentName = componentName,
                itemType = imageType,
                itemId = params.imageIdMap[imageData.url] ?: "",
                noteId = params.noteId,
                goodsId = imageData.goodsId,
            )
        } else {
            // The path is recorded before trackHelper is checked, so it is marked even when no
            // tracker is injected and nothing is sent.
            if (trackedPaths.contains(selectPath)) return
            trackedPaths.add(selectPath)
            if (!isAlbum) {
                val tracker = trackHelper ?: return
                UBATrackerUtils.dotsInputLargeImageImpression(
                    tracker.pageStatus.value,
                    tracker.traceId.orEmpty(),
                    tracker.requestId,
                    tracker.sourceName,
                    imageData.url,
                    imageData.index + 1
                )
            } else {
                // The album branch still needs trackHelper to be present, though none of its
                // values are passed on.
                trackHelper ?: return
                UBATrackerUtils.dotsAlbumLargeImageImpression(selectStatus)
            }
        }
    }

    /**
     * Follows the impression flow but dedupes with markClickedUrl and sends an answer-image click;
     * without a message id there is no path deduplication, so every zoom is reported.
     */
    fun trackImageZoom(selectStatus: String) {
        val imageData = modelState.value ?: return
        val params = bubbleParams
        if (params?.hasMessageId() == true) {
            if (trackDeduper?.markClickedUrl(imageData.url) != true) {
                return
            }
            val tracker = trackHelper ?: return
            val imageType = if (imageData.goodsId.isNotEmpty()) {
                "goods_image"
            } else {
                "note_image"
            }
            val componentName = if (imageData.goodsId.isNotEmpty()) {
                DotsAIAnswerComponentName.IMAGE_PRODUCT.value
            } else {
                DotsAIAnswerComponentName.IMAGE_NORMAL.value
            }
            tracker.trackAnswerImageClick(
                ansId = params.messageId,
                ansMsgId = params.answerMessageId,
                ansMsgOrderId = params.answerMessageOrder,
                bubbleType = params.bubbleType,
                clickIndex = imageData.index + 1,
                interactionType = "single_image",
                componentName = componentName,
                itemType = imageType,
                itemId = params.imageIdMap[imageData.url] ?: "",
                noteId = params.noteId,
                goodsId = imageData.goodsId,
            )
        } else {
            if (!isAlbum) {
                val tracker = trackHelper ?: return
                UBATrackerUtils.dotsInputLargeImageZoom(
                    tracker.sourceName,
                    imageData.index + 1
                )
            } else {
                // The album zoom is sent without checking trackHelper.
                UBATrackerUtils.dotsAlbumLargeImageZoom(selectStatus)
            }
        }
    }

    /**
     * Returns a fresh event object on each call.
     */
    override fun createEvent(): PhotoViewItemEvent {
        return PhotoViewItemEvent();
    }

    override fun dispose() {
        // do nothing
    }
}
