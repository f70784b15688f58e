/*
 * Callback that DownloadPatchTask notifies once per run, after success or failure.
 */
package com.lorvodex.robust.safemode.external

import com.lorvodex.robust.bean.Patch

/**
 * 下载PatchListener
 *
 */
interface IDownloadPatchListener {
    fun onDownloadPatchSuccess(patch: Patch)
    fun onDownloadPatchFailed(error: Throwable)

}
