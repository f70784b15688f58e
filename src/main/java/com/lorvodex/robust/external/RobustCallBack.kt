package com.lorvodex.robust.external

import com.lorvodex.robust.bean.Patch

/**
 * What the hot-patch framework reports to the host: init, patch-info requests, downloads, the
 * install and load steps (step is one of the XyRobustConstants.INSTALL_PATCH_* codes), so loads
 * and the final apply result.
 */
interface RobustCallBack {

    fun onInitFinish(sdk: String?, cost: Int, error: Throwable?)

    fun onRequestFinish(result: Boolean, cost: Int)

    fun onRequestPatchInfoSucc(patch: Patch)

    fun onDownloadFinish(patch: Patch, result: Boolean, cost: Int, size: Int, error: Throwable?)

    fun onLoadFinish(patch: Patch, step: Int, result: Boolean, cost: Int, error: Throwable?)

    fun onSoApplied(patchV: String?, step: Int, result: Boolean, cost: Int, error: Throwable?)

    fun onPatchApplied(result: Boolean, patch: Patch)
}
