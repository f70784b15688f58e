/*
 * Opens a full-screen photo preview from an ImagePreviewParam, or jumps to a note, behind one
 * shared 500 ms debounce. showImagePreview turns note info into icon, author and URL triples,
 * chooses the link-card type and starts PreviewPhotoActivity through its intent factory.
 * canPreviewNote checks and updates the same lastOpenTime stamp. As a result, a preview and a note
 * jump cannot both go through within 500 ms of each other.
 */
package com.lorvodex.dot_agent_page.spi_iml

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewNoteInfo
import android.lorvodex.com.spi.dots_agent_page.IDotsImagePreviewService
import android.lorvodex.com.spi.dots_agent_page.ImagePreviewParam

import com.qualenex.diandian.nordador.util.DotsNoteRouteResolver
import com.lorvodex.dot_agent_page.previewphotopage.PreviewPhotoActivity
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.spi.service.anno.Service

@Service
class DotsImagePreviewServiceImpl : IDotsImagePreviewService {

    /**
     * Both methods share this stamp, which comes from elapsedRealtime, so changes to the wall
     * clock do not affect the window; since it starts at 0, the first call passes unless the
     * device booted less than 500 ms ago.
     */
    private var lastOpenTime = 0L

    override fun showImagePreview(context: Context, param: ImagePreviewParam) {
        // An empty list returns before the stamp is set, so it does not use up the debounce
        // window.
        if (param.photoList.isEmpty()) return
        val now = SystemClock.elapsedRealtime()
        // Example: after an open at 1000 ms, a tap at 1300 ms gives 300 < 500 and is dropped,
        // while a tap at 1600 ms passes and becomes the new stamp.
        if (now - lastOpenTime < 500L) return
        lastOpenTime = now

        val isDarkMode = DotsThemeUtils.isDarkMode(context)
        // A non-null noteInfoList replaces param.extList entirely, even when the list is empty;
        // each entry becomes (iconUrl, author, note URL), with the URL built for the current
        // theme.
        val extList = param.noteInfoList?.map { info ->
            Triple(
                info.iconUrl,
                info.author,
                DotsNoteRouteResolver.buildNoteUrl(info.rnDeeplink, info.noteId, info.h5Url, isDarkMode)
            )
        } ?: param.extList
        // True only if some triple has non-empty first and second strings; a null extList gives
        // false.
        val hasButtonInfo = extList?.any { it.first.isNotEmpty() && it.second.isNotEmpty() } == true
        // "product" always wins; otherwise usable button info forces "note", or else the caller's
        // linkType passes through, e.g. linkType "image" with the triple ("a", "b", url) gives
        // "note".
        val actualLinkType = when {
            param.linkType == "product" -> "product"
            hasButtonInfo -> "note"
            else -> param.linkType
        }

        val intent = PreviewPhotoActivity.createPreviewIntent(
            context = context,
            photoList = param.photoList,
            fallbackPhotoList = param.fallbackPhotoList,
            linkCardModel = PreviewPhotoLinkCardModel(linkType = actualLinkType),
            initialIndex = param.initialIndex,
            isShowDownloadIcon = true,
            dotsSessionId = param.dotsSessionId,
            pageStatus = param.pageStatus,
            sourceContent = param.sourceContent,
            searchResultSource = param.searchResultSource,
            bubbleMessageId = param.messageId,
            bubbleAnswerMessageId = param.answerMessageId,
            bubbleAnswerMessageOrder = param.answerMessageOrder,
            bubbleType = param.bubbleType,
            bubbleImageIdMap = param.imageIdMap,
            bubbleNoteId = param.noteId,
            bubbleImageSource = param.imageSource,
            dotsProductList = param.productList,
            dotsExtList = extList,
            dotsUsernameList = extList?.mapTo(ArrayList()) { it.second },
            imagePositions = param.imagePositions,
            clickedIndex = param.clickedIndex
        )
        // If not starting from an Activity, we need NEW_TASK flag
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The activity starts first because overridePendingTransition only affects a transition
        // requested just before it.
        context.startActivity(intent)
        // Disable source image transition animation if source positions are provided
        if (context is Activity && !param.imagePositions.isNullOrEmpty()) {
            context.overridePendingTransition(0, 0)
        }
    }

    override fun canPreviewNote(context: Context, noteInfo: DotsPreviewNoteInfo): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Inside the window this returns true without navigating, which reports the tap as
        // handled.
        if (now - lastOpenTime < 500L) return true
        val result = DotsNoteRouteResolver.jumpToNote(
            context = context,
            link = noteInfo.link,
            rnDeeplink = noteInfo.rnDeeplink,
            noteId = noteInfo.noteId,
            h5Url = noteInfo.h5Url,
            isDarkTheme = DotsThemeUtils.isDarkMode(context)
        )
        // Only a successful jump refreshes the stamp, so a failed route does not block a preview
        // that follows.
        if (result) lastOpenTime = now
        return result
    }

    companion object
}
