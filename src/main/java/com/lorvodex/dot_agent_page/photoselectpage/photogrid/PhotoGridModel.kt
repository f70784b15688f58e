/*
 * Immutable grid state; the defaults describe a grid before its first load: empty, idle and
 * expecting more.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.PhotoItemModel

data class PhotoGridModel(
    val photoItems: List<PhotoItemModel> = emptyList(),
    val hasMore: Boolean = true,
    val isLoading: Boolean = false,
    val isError: Boolean = false
)
