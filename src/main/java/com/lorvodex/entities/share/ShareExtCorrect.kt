/*
 * Holds the optional settings for a share action: URLs, item lists and flags. Every field is
 * nullable or has a default, so callers set only what they need.
 */
package com.lorvodex.entities.share

/**
 * Only correct, friend and reportUrl have no default and must be passed, though each may be null;
 * moveFriendItem2Top defaults to false.
 */
class ShareExtCorrect constructor(val correct: ShareExtUrl?, var friend: String?, var shareInfo: String? = null, var reportUrl: String?, var merchantConfirmationUrl: String? = null, val items: ArrayList<ShareItem>? = null, val certificationUrl: String? = null, val correctV2: ShareExtUrl? = null, var modify: String? = null, var delete: String? = null, var generateImage: String? = null, var noteItemBean: String? = null, var moveFriendItem2Top: Boolean = false, var customShareList: List<ShareItem>? = null, var customOperateList: List<ShareItem>? = null, var customShareTrackList: List<String>? = null, var downgradeList: List<String>? = null, val poiQRCode: String? = null, val copyLinkContent: String? = null, val referer: String? = null) {
    companion object {
        /**
         * The same text as ShareNoteType.POI_DETAIL's str.
         */
        const val REFERER_POI_DETAIL = "poi_detail"
    }

    /**
     * Prints only correct and correctV2 and leaves out every other field.
     */
    override fun toString(): kotlin.String {
        return "ShareExtCorrect(correct=" + this.correct + ", correctV2=" + this.correctV2 + ")"
    }
}
