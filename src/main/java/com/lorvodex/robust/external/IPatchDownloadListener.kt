/*
 * Listener told whether downloading a given patch succeeded or failed.
 */
package com.lorvodex.robust.external

import com.lorvodex.robust.bean.Patch

interface IPatchDownloadListener {

    fun onPatchDownloadSuccess(patch: Patch)

    fun onPatchDownloadFailed(patch: Patch, throwable: Throwable)
}
