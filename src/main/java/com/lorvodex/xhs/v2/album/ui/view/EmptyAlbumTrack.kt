/*
 * No-op implementation of IAlbumTrack that ignores every album tracking event, so callers can hold
 * a non-null tracker without doing anything.
 */
package com.lorvodex.xhs.v2.album.ui.view

import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.entities.ImageBean

/**
 * Open, so subclasses can override only the events they care about.
 */
open class EmptyAlbumTrack : IAlbumTrack {
    override fun onPageShown() {

    }

    override fun onPageHidden() {

    }

    override fun onImageShown(imageBean: ImageBean, position: Int) {

    }

    override fun onAlbumEntered() {

    }

    override fun onCameraClicked() {

    }

    override fun onConfirmClicked() {

    }

    override fun onAlbumChosen(albumBean: AlbumBean) {
    }

    override fun onVisibilityChanged(visible: Boolean) {

    }
}
