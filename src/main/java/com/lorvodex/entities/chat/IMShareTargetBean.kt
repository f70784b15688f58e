/*
 * Describes share recipients: a required list of user IDs plus optional fields defaulting to zero,
 * empty, false or the share panel source.
 */
package com.lorvodex.entities.chat

import com.lorvodex.entities.share.ShareTarget

/**
 * Only userId lacks a default, so callers may pass just the list.
 */
data class IMShareTargetBean(val userId: List<String>,
                             val targetType: Int = 0,
                             val noteId: String = "",
                             val sendFromShareComment: Boolean = false,
                             val createGroupAndSend: Boolean = false,
                             val createGroupFromPanel: Boolean = false,
                             val shareSource: ShareSource = ShareSource.SHARE_PANEL,
                             val targetList: List<ShareTarget> = emptyList(),
                             val sellerId: String = "")
