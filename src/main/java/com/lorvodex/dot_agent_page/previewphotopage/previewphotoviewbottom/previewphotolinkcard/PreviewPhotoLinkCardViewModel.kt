/*
 * Mirrors each successful model from dataFlow into a state flow, then uses that latest snapshot
 * for two tracking paths: a card click, which reports tracking and then forwards the model through
 * the event's linkCardEvents, and a card exposure report. Both paths track only when the lazily
 * resolved DotsImageBubbleParams exist and report a message id. linkType "product" or "note"
 * decides which fields are sent, and any other type sends none. Until initialize has delivered a
 * model, a click emits nothing and an exposure reports nothing.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.previewphotopage.DotsImageBubbleParams
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.dots.track.IDotsTrackHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for preview photo link card
 * 预览图片链接卡片 ViewModel
 */
class PreviewPhotoLinkCardViewModel : IViewModel<PreviewPhotoLinkCardModel, PreviewPhotoLinkCardEvent>() {

    companion object {}

    /**
     * Stays null until the first success value arrives; both tracking methods read this snapshot
     * rather than collecting dataFlow themselves.
     */
    private val _state = MutableStateFlow<PreviewPhotoLinkCardModel?>(null)
    val state: StateFlow<PreviewPhotoLinkCardModel?> = _state.asStateFlow()

    /**
     * Resolved from dependencyProvider on first use and may be null, in which case every
     * trackHelper call below is skipped through the safe call.
     */
    private val trackHelper by lazy { dependencyProvider.getOrNull(IDotsTrackHelper::class, null) }
    /**
     * When this resolves to null, tracking is skipped, but a click still forwards the model to
     * linkCardEvents.
     */
    private val params by lazy { dependencyProvider.getOrNull(DotsImageBubbleParams::class, null) }

    override fun initialize() {
        viewModelScope.launch {
            // Only success results reach the state; as a StateFlow, a model equal to the current
            // one does not notify collectors again.
            dataFlow.success().collect { model ->
                _state.emit(model)
            }
        }
    }

    override fun dispose() {

    }

    override fun createEvent(): PreviewPhotoLinkCardEvent {
        return PreviewPhotoLinkCardEvent()
    }

    /**
     * Runs in viewModelScope because emitting to linkCardEvents suspends; tracking always happens
     * before the event is emitted, and a null state aborts both.
     */
    fun emitLinkCardClick() {
        viewModelScope.launch {
            val currentModel = state.value ?: return@launch
            // Copied into a local so the null check below smart-casts the lazily resolved value.
            val dotsBubbleTrackParams = params

            // 只在参数有效时执行埋点
            if (dotsBubbleTrackParams != null) {
                if (dotsBubbleTrackParams.hasMessageId()) {
                    val photoUrl = currentModel.currentPhotoUrl

                    // A linkType other than "product" or "note" skips tracking, but the event
                    // below is still emitted.
                    when (currentModel.linkType) {
                        "product" -> {
                            // With no current product, the product branch reports nothing.
                            currentModel.currentProduct?.let { product ->
                                trackHelper?.trackBubbleScrollExposure(
                                    dotsBubbleTrackParams.messageId,
                                    dotsBubbleTrackParams.answerMessageId,
                                    dotsBubbleTrackParams.answerMessageOrder,
                                    dotsBubbleTrackParams.bubbleType,
                                    product.goodsId, // 使用goodsId作为imageId
                                    "商品卡",
                                    product.goodsId,
                                    product.goodsTitle,
                                    parsePrice(product.price),
                                    product.salesNum,
                                    dotsBubbleTrackParams.noteId,
                                    dotsBubbleTrackParams.imageIdMap[photoUrl] ?: ""
                                )
                            }
                        }
                        "note" -> {
                            // An empty goodsId marks a plain note image: it selects both
                            // "note_image" and IMAGE_NORMAL, while a non-empty one selects
                            // "goods_image" and IMAGE_PRODUCT.
                            val goodsId = currentModel.currentProduct?.goodsId ?: ""
                            val imageType = if (goodsId.isNotEmpty()) "goods_image" else "note_image"

                            trackHelper?.trackBubbleOpen(
                                dotsBubbleTrackParams.messageId,
                                dotsBubbleTrackParams.answerMessageId,
                                dotsBubbleTrackParams.answerMessageOrder,
                                dotsBubbleTrackParams.bubbleType,
                                currentModel.currentPhotoIndex + 1, // 从0开始，所以+1
                                (if (goodsId.isNotEmpty()) DotsAIAnswerComponentName.IMAGE_PRODUCT else DotsAIAnswerComponentName.IMAGE_NORMAL).value,
                                imageType,
                                dotsBubbleTrackParams.imageIdMap[photoUrl] ?: "",
                                dotsBubbleTrackParams.noteId,
                                goodsId
                            )
                        }
                    }
                }
            }

            // 发送点击事件
            event.linkCardEvents.emit(currentModel)
        }
    }

    /**
     * Strips both yen sign forms and thousands separators before parsing, e.g. " ¥1,299.50 "
     * becomes "1299.50" and then 1299.5f; blank or unparsable text yields 0.0f.
     */
    private fun parsePrice(priceStr: String): Float {
        if (priceStr.isEmpty()) return 0.0f
        return priceStr.trim()
            .replace("¥", "")
            .replace("￥", "")
            .replace(",", "")
            .trim()
            .toFloatOrNull() ?: 0.0f
    }

    /**
     * 上报链接卡片曝光埋点
     */
    fun trackExposure() {
        // Unlike the click, this runs synchronously on the caller's thread and emits no event.
        val dotsBubbleTrackParams = params
        if (dotsBubbleTrackParams != null) {
            if (dotsBubbleTrackParams.hasMessageId()) {
                val currentModel = state.value
                // Both exposure branches look up the card position in imageIdMap with this URL and
                // report "" when the map has no entry.
                val photoUrl = currentModel?.currentPhotoUrl ?: ""

                // A null state matches neither branch, so no exposure is reported before a model
                // arrives.
                when (currentModel?.linkType) {
                    "product" -> {
                        // 卡片曝光
                        val product = currentModel.currentProduct ?: return
                        // Sent with the goodsId doubling as the image id and the parsed price; the
                        // product branch returns early when currentProduct is null.
                        trackHelper?.trackBubbleLinkExposure(
                            messageId = dotsBubbleTrackParams.messageId,
                            answerMessageId = dotsBubbleTrackParams.answerMessageId,
                            answerMessageOrder = dotsBubbleTrackParams.answerMessageOrder,
                            bubbleType = dotsBubbleTrackParams.bubbleType,
                            imageId = product.goodsId, // 使用goodsId作为imageId
                            showCardType = "商品卡",
                            singleGoodsId = product.goodsId,
                            goodsName = product.goodsTitle,
                            price = parsePrice(product.price),
                            volume = product.salesNum,
                            noteId = dotsBubbleTrackParams.noteId,
                            cardPosition = dotsBubbleTrackParams.imageIdMap[photoUrl] ?: ""
                        )
                    }
                    "note" -> {
                        // 卡片曝光
                        val goodsId = currentModel.currentProduct?.goodsId ?: ""
                        val imageType = if (goodsId.isNotEmpty()) "goods_image" else "note_image"

                        // Uses the positional overload with a 1-based photo position, so
                        // currentPhotoIndex 0 is reported as 1.
                        trackHelper?.trackBubbleLinkExposure(
                            dotsBubbleTrackParams.messageId,
                            dotsBubbleTrackParams.answerMessageId,
                            dotsBubbleTrackParams.answerMessageOrder,
                            dotsBubbleTrackParams.bubbleType,
                            currentModel.currentPhotoIndex + 1, // 从0开始，所以+1
                            (if (goodsId.isNotEmpty()) DotsAIAnswerComponentName.IMAGE_PRODUCT else DotsAIAnswerComponentName.IMAGE_NORMAL).value,
                            imageType,
                            dotsBubbleTrackParams.imageIdMap[photoUrl] ?: "",
                            dotsBubbleTrackParams.noteId,
                            goodsId
                        )
                    }
                }
            }
        }
    }
}
