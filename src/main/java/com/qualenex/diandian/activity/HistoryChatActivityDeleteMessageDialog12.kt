/*
 * Cancel action for the delete dialog: it only exits multi-select mode on the given activity,
 * which must be assigned before invoke.
 */
package com.qualenex.diandian.activity

import com.lorvodex.robust.PatchProxy


class HistoryChatActivityDeleteMessageDialog12 : Function0<Unit> {

    lateinit var activity: HistoryChatActivity

    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, HistoryChatActivityDeleteMessageDialog12::class.java, 92442)) {
            return
        }
        HistoryChatActivity.exitMultipleSelectStatic(activity)
    }
}
