/*
 * Opens a note detail page either by dispatching a React Native deeplink through RouterManager or
 * by starting the note web view. openNoteByKind picks the base deeplink from isVideo and hands off
 * to openNote. openNote applies the AB flag and falls back to the url. openPanelNote ignores the
 * AB flag, validates the id and type itself, has no web fallback, and reports dispatch success as
 * a Boolean.
 */
package com.qualenex.diandian.utils

import android.content.Context
import android.net.Uri
import com.qualenex.diandian.MainService
import com.qualenex.diandian.abtest.ABTestConfig
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog

object NoteNavigator {
    fun openNote(
        context: Context,
        rnDeepLink: String?,
        noteId: String?,
        url: String?,
        entryType: NoteEntryType
    ) {
        XHSLog.infoAppLog("dian-NoteNavigator", "openNote->rnDeepLink: $rnDeepLink, noteId: $noteId, url: $url, entryType: ${entryType.value}")
        // The RN route needs the AB flag on and both the base deeplink and noteId non-empty.
        // Otherwise the url is used, and a null url opens nothing.
        if (ABTestConfig.rnNoteEnabled && !rnDeepLink.isNullOrEmpty() && !noteId.isNullOrEmpty()) {
            var deeplink = SchemeUtil.withThemeType(context, rnDeepLink + noteId)
            deeplink = SchemeUtil.appendParam(deeplink, "entryType", entryType.value)
            XHSLog.infoAppLog("dian-NoteNavigator", "openNote->deeplink: $deeplink")
            RouterManager.dispatchRewritten(deeplink)
        } else {
            url?.let {
                XHSLog.infoAppLog("dian-NoteNavigator", "Open note url: $url")
                MainService.startNoteWebViewActivity(context, it)
            }
        }
    }

    fun openNoteByKind(
        context: Context,
        noteId: String?,
        isVideo: Boolean,
        url: String?,
        entryType: NoteEntryType
    ) {
        // Both bases are non-empty, so from here the RN route depends only on the AB flag and
        // noteId.
        val rnDeeplink = if (isVideo) "rebeka://rn/dots-rednote/video-note/" else "rebeka://rn/dots-rednote/text-note/"
        openNote(context, rnDeeplink, noteId, url, entryType)
    }

    /**
     * 面板跳转笔记详情。
     * 校验 noteId 后按 noteType 拼 RN deeplink 并通过 RouterManager 派发。
     */
    fun openPanelNote(
        context: Context,
        noteId: String,
        noteType: String,
        entryType: NoteEntryType = NoteEntryType.SOURCE
    ): Boolean {
        // 校验 noteId：ASCII 字母、数字、_、-
        if (!isValidNoteId(noteId)) {
            XHSLog.warnAppLog("dian-NoteNavigator", "openPanelNote reject: invalid noteId=$noteId noteType=$noteType")
            return false
        }
        // Only "normal" and "video" map to a page. Any other type returns false without
        // dispatching.
        val baseDeeplink = when (noteType) {
            "normal" -> "rebeka://rn/dots-rednote/text-note/"
            "video" -> "rebeka://rn/dots-rednote/video-note/"
            else -> {
                XHSLog.warnAppLog("dian-NoteNavigator", "openPanelNote reject: unknown noteType=$noteType noteId=$noteId")
                return false
            }
        }
        val deeplink = SchemeUtil.withThemeType(context, "$baseDeeplink${Uri.encode(noteId)}")
        val finalDeeplink = SchemeUtil.appendParam(deeplink, "entryType", entryType.value)
        RouterManager.dispatchRewritten(finalDeeplink)
        // Returning true only means the deeplink was dispatched.
        return true
    }

    /**
     * Anchored, with at least one char: "abc_1-2" passes, while "", "a/b" and "a b" fail.
     */
    private val noteIdPattern = Regex("^[A-Za-z0-9_-]+$")

    fun isValidNoteId(noteId: String): Boolean {
        return noteIdPattern.matches(noteId)
    }
}
