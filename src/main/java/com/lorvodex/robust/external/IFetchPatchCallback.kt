/*
 * Callback that receives fetched patch data, or a failure message.
 */
package com.lorvodex.robust.external

import com.lorvodex.robust.bean.PatchData

interface IFetchPatchCallback {
    fun onSuccess(patchData: PatchData?)
    fun onFail(msg: String)
}
