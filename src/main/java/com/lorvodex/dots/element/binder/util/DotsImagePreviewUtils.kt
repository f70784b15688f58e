/*
 * Prepares image preview data from DotsImageInfo: it picks a tracking component name, checks
 * whether a note or product link exists, and converts image info into the preview service's note,
 * product and parameter objects. tryOpenNote needs two config switches and a note check to pass
 * before it asks an IDotsImagePreviewService, obtained through ServiceLoader, whether the note can
 * be previewed. toPreviewParam derives the link type from the product and triple lists it is
 * given.
 */
package com.lorvodex.dots.element.binder.util

import android.content.Context
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewNoteInfo
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam

import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.entities.common.DotsImageInfo
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.spi.service.ServiceLoader

import java.util.HashMap

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object DotsImagePreviewUtils {
    /**
     * A null info and an info without productInfo both give the normal image name.
     */
    fun imageComponentName(info: DotsImageInfo?): String {
        return if (info?.productInfo != null) {
            DotsAIAnswerComponentName.IMAGE_PRODUCT.value
        } else {
            DotsAIAnswerComponentName.IMAGE_NORMAL.value
        }
    }

    fun hasProduct(imageInfo: DotsImageInfo): Boolean {
        return imageInfo.productInfo != null
    }

    fun hasNote(info: DotsImageInfo?): Boolean {
        if (info == null) {
            return false
        }
        // A note needs both a deeplink and a note id, or an h5Url alone; for example, a deeplink
        // with a blank noteId and a blank h5Url gives false.
        return (info.rnDeeplink.isNotBlank() && info.noteId.isNotBlank()) ||
                info.h5Url.isNotBlank()
    }

    fun canOpenNote(info: DotsImageInfo?): Boolean {
        if (info == null) {
            return false
        }
        // When note direct wake is enabled, a non-blank textLink alone is enough, even if hasNote
        // is false.
        return hasNote(info) ||
                (RebekaDotsConfigCenter.isNoteDirectWakeEnabled() && info.textLink.isNotBlank())
    }

    fun DotsImageInfo.toPreviewNoteInfo(): DotsPreviewNoteInfo {
        return DotsPreviewNoteInfo(
            avatar,
            nickname,
            textLink,
            rnDeeplink,
            noteId,
            h5Url,
        )
    }

    fun tryOpenNote(context: Context, info: DotsImageInfo?): Boolean {
        if (!RebekaDotsConfigCenter.isIndependentMediaComponentExperienceEnabled() || !canOpenNote(info)) {
            return false
        }
        // Lets the compiler treat info as non-null for the calls below.
        if (info == null) {
            return false
        }
        val previewService = ServiceLoader.create(IDotsImagePreviewService::class.java).service
        // A missing service and a false answer both give false; only an explicit true opens the
        // note.
        return previewService?.canPreviewNote(context, info.toPreviewNoteInfo()) == true
    }

    @JvmStatic
    fun DotsImageInfo.toPreviewProductInfo(): DotsPreviewProductInfo? {
        // Callers must handle null when the image has no product; url is the image's own url,
        // while the other fields come from the product.
        val product = productInfo ?: return null
        return DotsPreviewProductInfo(
            product.goodId,
            product.title,
            product.price,
            product.soldCount,
            url,
            product.jumpUrl,
            product.h5Url,
        )
    }

    @JvmStatic
    @JvmOverloads
    fun toPreviewParam(
        info: DotsImageInfo?,
        photoList: List<String>,
        messageId: String = "",
        answerMessageId: String = "",
        answerMessageOrder: Int = 0,
        bubbleType: String = "",
        imageIdMap: HashMap<String, String> = hashMapOf(),
        noteId: String = "",
        imageSource: String = "",
        productList: List<DotsPreviewProductInfo>? = null,
        tripleList: List<Triple<String, String, String>>? = null,
        noteInfoList: List<DotsPreviewNoteInfo>? = null,
    ): ImagePreviewParam {
        // A product counts only if both its title and its h5Url are non-empty.
        val hasProduct = productList?.any {
            it != null && it.goodsTitle.isNotEmpty() && it.h5Url.isNotEmpty()
        } ?: false
        // Only the first two triple elements are checked; ("a", "b", "") still counts as a note.
        val hasNote = tripleList?.any {
            it.first.isNotEmpty() && it.second.isNotEmpty()
        } ?: false

        return ImagePreviewParam(
            photoList = photoList,
            // Products take precedence over notes as the message source.
            linkType = when {
                hasProduct -> "product"
                // When neither list qualifies, including when both are null, linkType is the empty
                // string.
                hasNote -> "note"
                else -> ""
            },
            productList = productList,
            messageId = messageId,
            answerMessageId = answerMessageId,
            answerMessageOrder = answerMessageOrder,
            bubbleType = bubbleType,
            imageIdMap = imageIdMap,
            noteId = noteId,
            imageSource = imageSource,
            extList = tripleList,
            noteInfoList = noteInfoList
        )
    }

}
