/*
 * Maps a session item to a copy carrying the fixed new title, with its other properties kept.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.bean.SessionItem
import com.lorvodex.robust.PatchProxy

internal class TitleCopyLambda(private val newTitle: String) : (SessionItem) -> SessionItem {
    override fun invoke(item: SessionItem): SessionItem {
        // When the proxy reports support, its result is returned instead of the title copy.
        val _t = PatchProxy.proxy1Para(item, this, TitleCopyLambda::class.java, 93338)
        if (_t.isSupported) {
            return _t.result as SessionItem
        }
        return item.copy(title = newTitle)
    }
}
