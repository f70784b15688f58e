/*
 * Declares the tracking hooks an outfit screen can call: lifecycle callbacks, layout setters such
 * as count and span, and content, click and impression events. Every hook has a default body, so
 * implementers override only what they need. Most defaults are empty. Four delegate to a sibling
 * hook, so overriding that target also changes what the delegating method does.
 */
package com.lorvodex.dots.component.outfit.track

/**
 * 穿搭埋点接口，各方法默认不做处理
 */
interface IDotsOutfitTrackHelper {

    fun onInit() {}

    fun onCreate() {}

    fun onUpdate() {}

    fun onRefresh() {}

    fun onAttach() {}

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDetach() {}

    fun onEnd() {}

    fun onRelease() {}

    fun setMode(mode: Int) {}

    fun onFailure() {}

    /**
     * By default the reason is dropped and tracking is reset, so overriding resetTracking alone
     * makes each reportError call reset as well.
     */
    fun reportError(failReason: String) {
        resetTracking()
    }

    fun resetTracking() {}

    /**
     * The default passes control to onFailure without failReason; override this method to keep the
     * reason.
     */
    fun reportFailure(failReason: String) {
        onFailure()
    }

    /**
     * @param imageUrl 图片链接
     * @param imageId 图片id
     */
    fun trackImageView(imageUrl: String, imageId: String) {}

    /**
     * @param contentName 标识
     */
    fun trackContentShow(contentName: String) {}

    /**
     * @param contentName 标识
     */
    fun trackContentView(contentName: String) {}

    /**
     * By default contentType is ignored and a browse counts as a view; for example,
     * trackContentBrowse("a", "b") ends in trackContentView("a").
     */
    fun trackContentBrowse(contentName: String, contentType: String) {
        trackContentView(contentName)
    }

    /**
     * Likewise, a click is reported through trackContentShow(contentName) unless this method is
     * overridden.
     */
    fun trackContentClick(contentName: String, contentType: String) {
        trackContentShow(contentName)
    }

    /**
     * @param contentName 标识
     */
    fun trackContentHide(contentName: String) {}

    /**
     * @param contentName 标识
     * @param imageUrl 图片链接
     * @param imageId 图片id
     */
    fun trackContentImage(contentName: String, imageUrl: String, imageId: String) {}

    fun setImageIndex(pos: Int) {}

    fun setOffset(offset: Int) {}

    fun setTabIndex(lastTabIndex: Int) {}

    fun clearContent() {}

    fun setCount(count: Int) {}

    fun setSpan(spanCount: Int) {}

    fun trackHistoryOutsideClick() {}

    fun trackRetryClick(contentName: String) {}

    /**
     * Unlike the other content hooks, contentName here is nullable, so implementations must handle
     * null.
     */
    fun trackReportClick(contentName: String?, contentType: String) {}

    fun trackSaveClick(imageUrl: String, imageId: String) {}

    fun trackDeleteAllClick() {}

    fun trackHistorySelect(position: Int) {}

    fun trackHistoryDelete(position: Int) {}

    fun trackExitManageClick() {}

    fun trackHistoryRowImpression() {}

    fun trackMoreImpression() {}

    fun trackBackClick() {}

    fun trackProfileClick() {}

    fun trackShareClick() {}

    fun trackHistorySurfaceImpression() {}

    fun trackCardImpression(position: Int) {}

    fun trackHistoryEntryClick() {}

    fun trackCardClick(position: Int) {}

    fun trackConfirmDialogClick(contentName: String) {}

    fun trackConfirmDialogImpression() {}

    fun trackSaveSheetImpression() {}

    fun trackSaveSheetClick(contentName: String, imageUrl: String, imageId: String) {}

    /**
     * The empty companion allows extension members to be declared on
     * IDotsOutfitTrackHelper.Companion.
     */
    companion object
}
