/*
 * Labels a share item as messageId, then "@v", then version; for example id "m1" with version 3
 * gives "m1@v3".
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.network.entities.share.DotsShareMessageItem

object MessageShareInfoFormatter : (DotsShareMessageItem) -> CharSequence {
    override fun invoke(message: DotsShareMessageItem): CharSequence {
        return "${message.messageId}@v${message.version}"
    }
}
