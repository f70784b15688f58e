/*
 * Turns page state into the hero's presentation. The image is the selected record's image, unless
 * that record is generating, and the available avatar otherwise. The bubble kind, palette and load
 * state are each chosen by ordered precedence. A flag marks record images of source type one for
 * alpha removal.
 */
package com.lorvodex.dots.component.outfit.element.hero

import com.lorvodex.dots.component.outfit.data.OutfitPageState
import com.lorvodex.dots.component.outfit.data.OutfitTryOnStatus

internal fun OutfitPageState.toOutfitHeroPresentation(): OutfitHeroPresentation {
    val latestRecord = overview.findSelectedRecord()
    // The avatar counts only when it is available and has a non-blank URI; otherwise it is null.
    val avatar = overview.avatar.takeIf { it.available && it.imageUri.isNotBlank() }?.imageUri
    // GENERATING（换装中）时不使用记录图，回退到形象图；其余状态使用记录图。
    val recordImage = latestRecord
        ?.takeIf { it.status != OutfitTryOnStatus.GENERATING }
        ?.imageUri?.takeIf { it.isNotBlank() }
    val imageUri = recordImage ?: avatar
    // The first matching branch wins, so page-level failure or loading outranks record status. For
    // example, a FAILED record during first-page loading still shows LOADING.
    val bubble = when {
        firstPageFailed -> OutfitBubbleKind.ERROR
        firstPageLoading -> OutfitBubbleKind.LOADING
        latestRecord?.status == OutfitTryOnStatus.FAILED -> OutfitBubbleKind.FAILED
        latestRecord?.status == OutfitTryOnStatus.GENERATING -> OutfitBubbleKind.GENERATING
        latestRecord != null -> OutfitBubbleKind.SCORE
        overview.colorReport.available && overview.colorReport.isRead == false -> OutfitBubbleKind.REPORT
        avatar != null -> OutfitBubbleKind.AVATAR
        else -> OutfitBubbleKind.EMPTY
    }
    // Both flags stay false while the first page loads or fails, which matches the bubble's
    // precedence.
    val isGeneratingNow = !firstPageLoading && !firstPageFailed && latestRecord?.status == OutfitTryOnStatus.GENERATING
    val isFailedNow = !firstPageLoading && !firstPageFailed && latestRecord?.status == OutfitTryOnStatus.FAILED
    val hasTryOnImage = latestRecord?.status == OutfitTryOnStatus.READY && latestRecord.imageUri?.isNotBlank() == true
    // Failure outranks generating. The REPORT palette follows the REPORT bubble, which only arises
    // when there is no selected record.
    val palette = when {
        isFailedNow -> OutfitSurfacePalette.TRY_ON
        isGeneratingNow -> OutfitSurfacePalette.GENERATING
        bubble == OutfitBubbleKind.REPORT -> OutfitSurfacePalette.REPORT
        hasTryOnImage -> OutfitSurfacePalette.TRY_ON
        else -> OutfitSurfacePalette.AVATAR
    }
    val pageLoadState = when {
        firstPageFailed -> OutfitPageLoadState.FAILED
        // LOADING needs an empty record list and no available avatar. Otherwise there is already
        // content to show while loading.
        firstPageLoading && overview.records.isEmpty() && !overview.avatar.available -> OutfitPageLoadState.LOADING
        else -> OutfitPageLoadState.CONTENT
    }
    return OutfitHeroPresentation(
        bubble = bubble,
        imageUri = imageUri,
        generating = isGeneratingNow,
        failed = isFailedNow,
        pageLoadState = pageLoadState,
        hasTryOnImage = hasTryOnImage,
        surfacePalette = palette,
        removeImageAlpha = recordImage != null && latestRecord?.isSourceTypeOne == true,
    )
}
