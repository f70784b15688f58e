/*
 * Each chat list entry must supply a messageId string that can be both read and reassigned.
 */
package com.qualenex.diandian.model

interface ChatListItem {
    var messageId : String
}
