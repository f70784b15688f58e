package com.lorvodex.dot_agent_page.previewphotopage.previewphototopbar

import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.previewphotopage.DotsImageBubbleParams
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the top bar's model and turns close taps and close impressions into tracking calls. It
 * chooses among three reports: the bubble report when the bubble parameters carry a message id,
 * otherwise the input-page or album report depending on album mode.
 */
class PreviewPhotoTopBarViewModel : IViewModel<PreviewPhotoTopBarModel, PreviewPhotoTopBarEvent>() {

    /**
     * Starts null, so collectors see no model until the first successful data value arrives.
     */
    private val mutableState = MutableStateFlow<PreviewPhotoTopBarModel?>(null)

    val state: StateFlow<PreviewPhotoTopBarModel?> = mutableState.asStateFlow()

    /**
     * Resolved lazily on first access and null when the provider has nothing; a null helper skips
     * the tracking calls that depend on it.
     */
    private val trackHelper: IDotsTrackHelper? by lazy { dependencyProvider.getOrNull(IDotsTrackHelper::class, null) }
    private val bubbleParams: DotsImageBubbleParams? by lazy { dependencyProvider.getOrNull(DotsImageBubbleParams::class, null) }

    /**
     * Copied from the latest model by initialize. Before any model arrives it is false, so the
     * non-bubble path reports the input-page variant.
     */
    private var albumMode: Boolean = false

    override fun createEvent(): PreviewPhotoTopBarEvent = PreviewPhotoTopBarEvent()

    override fun initialize() {
        viewModelScope.launch {
            // Only successful results pass. albumMode is updated before the emit, so a collector
            // reacting to the new state reads the matching mode.
            dataFlow.success().collect {
                // A null model resets the mode to false rather than keeping the previous value.
                albumMode = it?.isSelectPhoto ?: false
                mutableState.emit(it)
            }
        }
    }

    fun emitCloseClick() {
        viewModelScope.launch {
            // The bubble report takes priority over both other branches whenever a message id
            // exists, regardless of album mode.
            if (null != bubbleParams && bubbleParams?.hasMessageId() == true) {
                val state = mutableState.value
                // Missing values fall back to empty strings, so the image id lookup and the
                // product check below still run.
                val imageUrl: String = state?.currentPhotoUrl ?: ""
                val productId: String = state?.currentProduct?.goodsId ?: ""
                // A non-empty goods id marks a product image. For example, goodsId "123" gives
                // goods_image and IMAGE_PRODUCT, while an empty or absent id gives note_image and
                // IMAGE_NORMAL.
                val goodsSource: String = if (productId.isNotEmpty()) {
                    "goods_image"
                } else {
                    "note_image"
                }
                trackHelper?.apply {
                    bubbleParams?.apply {
                        // The index falls back to 1 when no model is present.
                        trackBubbleClick(
                            messageId,
                            answerMessageId,
                            answerMessageOrder,
                            bubbleType,
                            state?.currentIndex ?: 1,
                            if (productId.isNotEmpty()) {
                                DotsAIAnswerComponentName.IMAGE_PRODUCT.value
                            } else {
                                DotsAIAnswerComponentName.IMAGE_NORMAL.value
                            },
                            goodsSource,
                            bubbleParams?.imageIdMap?.get(imageUrl) ?: "",
                            noteId,
                            productId
                        )
                    }
                }
            } else if (!albumMode) {
                // Page status, trace and request fields are read inside the track helper's scope.
                // The blank strings and the zero are fixed arguments.
                trackHelper?.apply {
                    UBATrackerUtils.dotsInputLargeImageCloseClick(
                        pageStatus.value,
                        traceId ?: "",
                        requestId,
                        sourceName,
                        "",
                        "",
                        0,
                        ""
                    )
                }
            } else {
                if (trackHelper != null) {
                    // Called only when a track helper exists, although the helper itself is not
                    // passed to the call.
                    UBATrackerUtils.dotsAlbumLargeImageCloseClick()
                }
            }
            // Emitted after tracking in every branch, even when nothing was reported, so the close
            // listener always fires.
            event.flow.emit(Unit)
        }
    }

    /**
     * Follows the same branch order as emitCloseClick but makes exposure calls instead of click
     * calls. It runs synchronously rather than in a coroutine and emits no event.
     */
    fun trackCloseImpression() {
        if (null != bubbleParams && bubbleParams?.hasMessageId() == true) {
            val state = mutableState.value
            val imageUrl: String = state?.currentPhotoUrl ?: ""
            val productId: String = state?.currentProduct?.goodsId ?: ""
            val goodsSource: String = if (productId.isNotEmpty()) {
                "goods_image"
            } else {
                "note_image"
            }
            trackHelper?.apply {
                bubbleParams?.apply {
                    trackBubbleExposure(
                        messageId,
                        answerMessageId,
                        answerMessageOrder,
                        bubbleType,
                        state?.currentIndex ?: 1,
                        if (productId.isNotEmpty()) {
                            DotsAIAnswerComponentName.IMAGE_PRODUCT.value
                        } else {
                            DotsAIAnswerComponentName.IMAGE_NORMAL.value
                        },
                        goodsSource,
                        bubbleParams?.imageIdMap?.get(imageUrl) ?: "",
                        noteId,
                        productId
                    )
                }
            }
        } else {
            if (!albumMode) {
                trackHelper?.apply {
                    UBATrackerUtils.dotsInputLargeImageCloseImpression(
                        pageStatus.value,
                        traceId ?: "",
                        requestId,
                        sourceName,
                        "",
                        "",
                        0,
                        ""
                    )
                }
            } else {
                if (trackHelper != null) {
                    UBATrackerUtils.dotsAlbumLargeImageCloseImpression()
                } else return
            }
        }
    }

    override fun dispose() {
    }
}
