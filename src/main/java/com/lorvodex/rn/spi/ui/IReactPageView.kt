package com.lorvodex.rn.spi.ui

import com.lorvodex.rn.spi.IRNReactView

interface IReactPageView {
    val bundleVersion: String?
    val bundleType: String?
    fun getRNChainTracker(): Any
    fun setPageId(pageId: String)
    fun bindReactView(view: IRNReactView, pageId: String, reactTagId: String)
    fun onPageShow()
    /**
     * isSucc carries the load outcome. resultMsg must be non-null, but both ids may be null.
     */
    fun onBundleLoadResult(pageId: String?, reactTagId: String?, isSucc: Boolean, resultMsg: String)
    fun reportPageLoad(
        pageId: String?,
        reactTagId: String?,
        stateDesc: String?,
        isSucc: Boolean
    )
}
