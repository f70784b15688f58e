/*
 * Display state of one grid cell: the photo, its selection number (null when unselected) and a
 * disabled flag.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem

data class PhotoItemModel(
    val photo: Photo,
    val selectOrder: Int?,
    val isDisabled: Boolean
)
