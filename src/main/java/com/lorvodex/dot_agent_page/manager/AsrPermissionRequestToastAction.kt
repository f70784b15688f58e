/*
 * Singleton callback that shows the Search_ASR_Permission_Request string as a toast when invoked,
 * unless PatchProxy handles the call first.
 */
package com.lorvodex.dot_agent_page.manager

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

object AsrPermissionRequestToastAction : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, AsrPermissionRequestToastAction::class.java, 82708)) return
        XHSToast.show(R.string.Search_ASR_Permission_Request)
    }

}
