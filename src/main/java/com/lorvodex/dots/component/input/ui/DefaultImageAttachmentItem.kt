/*
 * Models the two kinds of tile in the image attachment list, so that when branches over it stay
 * exhaustive.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.input.api.AttachmentInput

/**
 * 图片附件列表的条目：图片或添加入口。
 */
internal sealed class DefaultImageAttachmentItem {
    data class Image(val attachment: AttachmentInput) : DefaultImageAttachmentItem()
    object Add : DefaultImageAttachmentItem()
}
