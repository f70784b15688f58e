/*
 * Data class carrying only a business name; equal events share that name.
 */
package com.lorvodex.entities.chat

data class IMShareBubbleClickEvent(val businessName: String)
