/*
 * Enumerates the three outcomes carried in IMShareCallBackEvent's status field.
 */
package com.lorvodex.entities.chat

enum class IMShareStatus {
    SUCCESS, FAILURE, CANCEL
}
