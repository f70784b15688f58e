/*
 * Callbacks reporting album screen events: page visibility, image display with position, camera
 * and confirm clicks, album choice, and visibility changes.
 */
package com.lorvodex.xhs.v2.album.ui.view

import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.entities.ImageBean

interface IAlbumTrack {
    fun onPageShown()
    fun onPageHidden()
    fun onImageShown(imageBean: ImageBean, position: Int)
    fun onAlbumEntered()
    fun onCameraClicked()
    fun onConfirmClicked()
    fun onAlbumChosen(albumBean: AlbumBean)
    fun onVisibilityChanged(visible: Boolean)
}
