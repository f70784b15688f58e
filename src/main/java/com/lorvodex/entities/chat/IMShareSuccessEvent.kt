/*
 * Wraps one IMShareTargetBean; equality and hashing delegate to that bean.
 */
package com.lorvodex.entities.chat

data class IMShareSuccessEvent(val targetBean: IMShareTargetBean)
