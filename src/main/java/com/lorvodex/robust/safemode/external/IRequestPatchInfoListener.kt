/*
 * Callback that RequestPatchInfoTask notifies with the parsed PatchData or the error.
 */
package com.lorvodex.robust.safemode.external

import com.lorvodex.robust.bean.PatchData

/**
 * 请求patch信息接口
 *
 */
interface IRequestPatchInfoListener {
    fun onRequestPatchInfoSuccess(patchData: PatchData)
    fun onRequestPatchInfoFailed(error: Throwable)
}
