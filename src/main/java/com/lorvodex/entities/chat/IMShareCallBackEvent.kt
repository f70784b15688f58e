/*
 * Reports a share outcome: business name, one of three statuses, and target.
 */
package com.lorvodex.entities.chat

data class IMShareCallBackEvent(val businessName: String, val status: IMShareStatus, val targetBean: IMShareTargetBean)
