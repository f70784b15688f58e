/*
 * A do-nothing IDotsOutfitTrackHelper singleton, visible only inside its module, for callers that
 * need a helper but should record nothing. Most overrides have empty bodies. The four that forward
 * (browse to view, click to show, reportFailure to onFailure, reportError to resetTracking) copy
 * the interface defaults and end in empty methods, so they also do nothing. Members it does not
 * override, such as trackShareClick, fall back to the interface's empty defaults.
 */
package com.lorvodex.dots.component.outfit.track

/**
 * 空的 IDotsOutfitTrackHelper 实现
 */
internal object EmptyDotsOutfitTrackHelper : IDotsOutfitTrackHelper {
    override fun onInit() {
    }

    override fun trackImageView(imageUrl: String, imageId: String) {
    }

    override fun onPause() {
    }

    override fun onEnd() {
    }

    override fun trackContentShow(contentName: String) {
    }

    override fun trackContentView(contentName: String) {
    }

    /**
     * contentType is dropped; only contentName reaches the empty trackContentView.
     */
    override fun trackContentBrowse(contentName: String, contentType: String) {
        trackContentView(contentName)
    }

    override fun trackContentClick(contentName: String, contentType: String) {
        trackContentShow(contentName)
    }

    override fun onFailure() {
    }

    override fun reportFailure(failReason: String) {
        onFailure()
    }

    override fun resetTracking() {
    }

    /**
     * failReason is discarded before calling the empty resetTracking.
     */
    override fun reportError(failReason: String) {
        resetTracking()
    }

    override fun onDetach() {
    }

    override fun onRelease() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onCreate() {
    }

    override fun setMode(mode: Int) {
    }

    override fun setImageIndex(pos: Int) {
    }

    override fun setOffset(offset: Int) {
    }

    override fun setTabIndex(lastTabIndex: Int) {
    }

    override fun setCount(count: Int) {
    }

    override fun onResume() {
    }

    override fun setSpan(spanCount: Int) {
    }

    override fun onAttach() {
    }

    override fun onUpdate() {
    }

    override fun clearContent() {
    }

    override fun trackContentHide(contentName: String) {
    }

    override fun onRefresh() {
    }

    override fun trackContentImage(contentName: String, imageUrl: String, imageId: String) {
    }
}
