package com.lorvodex.rn.spi.ui

import com.lorvodex.rn.spi.IRNReactView
import com.lorvodex.rn.tracker.ReactApmTrack

interface IReactPageView {
    val bundleVersion: String?
    val bundleType: String?
    fun getRNChainTracker(): ReactApmTrack
    fun showUpdateBundleView(message: String)
    fun loadingRnViewSuccess(reactView: IRNReactView, bundleType: String, bundlePath: String)
    fun hideUpdateBundleView()
    fun loadingRnViewFail(bundleType: String?, bundlePath: String?, canRetry: Boolean, errMsg: String)
    fun reportPageLoad(
        pageId: String?,
        reactTagId: String?,
        stateDesc: String?,
        isSucc: Boolean
    )
}
