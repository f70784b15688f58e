/*
 * Process-wide singleton holding the current RN page's stage, route, bundle name and version, and
 * page id, title and URL; reset() restores all seven fields to their initial values.
 */
package com.lorvodex.rn.tracker

object RnPageInfo {
    var stageValue: Int = RNStage.Uninitialized.value

    // 页面路由；
    var pageRoute: String = ""

    /** RN RuntimeBundleVersion。*/
    var bundleVersion: String = ""

    /** RN RuntimeBundleName。*/
    var bundleName: String = ""

    var pageId: String = ""

    var pageTitle: String = ""

    var pageUrl: String = ""

    fun reset() {
        stageValue = RNStage.Uninitialized.value
        pageRoute = ""
        bundleVersion = ""
        bundleName = ""
        pageId = ""
        pageUrl = ""
        pageTitle = ""
    }
}
