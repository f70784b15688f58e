/*
 * Callback that receives the outcome of applying a patch through PatchManager.applyPatch.
 */
package com.lorvodex.robust.safemode.external

import com.lorvodex.robust.bean.Patch

/**
 * 加载补丁Listener
 *
 */
interface ILoadPatchListener {
    fun onLoadPatchSuccess(patch: Patch)
    fun onLoadPatchFailed(msg: String, error: Throwable)
}
