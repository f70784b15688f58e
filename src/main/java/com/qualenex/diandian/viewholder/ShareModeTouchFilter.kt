/*
 * Filters touch events while a chat item is in share mode: invoking it with any event returns
 * shareItem.isShareMode, unless PatchProxy supplies the result.
 */
package com.qualenex.diandian.viewholder

import android.view.MotionEvent

import com.qualenex.diandian.model.ChatShareItem
import com.lorvodex.robust.PatchProxy

class ShareModeTouchFilter : (MotionEvent) -> Boolean {
    /**
     * Must be assigned before the first invoke, or reading it throws.
     */
    lateinit var shareItem: ChatShareItem
    override fun invoke(event: MotionEvent): Boolean {
        val result = PatchProxy.proxy1Para(event, this, ShareModeTouchFilter::class.java, 38603)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return shareItem.isShareMode
    }

}
