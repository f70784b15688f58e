/*
 * Holds whether the tip is shown; a default instance keeps it hidden.
 */
package com.lorvodex.dot_agent_page.photoselectpage.partialpermissiontip

data class PartialPermissionTipModel(val isVisible: Boolean = false)
