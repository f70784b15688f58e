/*
 * When permission to save images is denied, passes the no-download-permission string resource to
 * XHSToast.h.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

internal object SaveImagesDeniedAction : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, SaveImagesDeniedAction::class.java, 90650)) return
        XHSToast.h(R.string.preview_photo_download_no_permission)
    }
}
