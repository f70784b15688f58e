/*
 * Enumerates the actions the outfit page can send: argument-free ones are singleton objects, and
 * ones that target a record or a surface are data classes compared by value.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.dots.component.outfit.data.OutfitPageSurface

/**
 * Because the class is sealed, a when over actions can cover every case without an else branch.
 */
sealed class OutfitAction {
    object DeleteAllRecords : OutfitAction()
    object EnterManageMode : OutfitAction()
    object ExitManageMode : OutfitAction()
    object LoadMoreHistory : OutfitAction()
    object LoadPreviousHistory : OutfitAction()
    object PageHidden : OutfitAction()
    object PageVisible : OutfitAction()
    object RequestDeleteAll : OutfitAction()
    object RetryOverview : OutfitAction()

    data class DeleteRecord(val id: String) : OutfitAction()
    data class RequestSaveImage(val recordId: String) : OutfitAction()
    data class RetryTryOn(val recordId: String) : OutfitAction()
    data class SelectRecord(val id: String) : OutfitAction()
    data class ShowSurface(val surface: OutfitPageSurface) : OutfitAction()
}
