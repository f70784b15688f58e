/*
 * Field-by-field copies between the repository's beans and the picker's beans, each list
 * conversion producing a new ArrayList in the same order as its input.
 */
package com.lorvodex.xhs.v2.album.util

import com.lorvodex.redalbum.model.MediaBean
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.redalbum.model.AlbumBean as RedAlbumBean

/**
 * Conversions between the album repository's beans (redalbum) and the picker's own beans.
 */
fun List<RedAlbumBean>.toAlbumBeans(): ArrayList<AlbumBean> {
    // The list is presized to the source size, since every source item yields exactly one result.
    return mapTo(ArrayList(size)) { red ->
        AlbumBean(red.id, red.coverPath, red.displayName, red.count).also {
            // These two flags are not constructor arguments, so they are copied onto the new bean
            // afterwards.
            it.onlyShowImg = red.onlyShowImg
            it.isVideoAlbum = red.isVideoAlbum
        }
    }
}

/**
 * Copies back the same six fields that toAlbumBeans reads, so a round trip keeps them.
 */
fun AlbumBean.toRedAlbumBean(): RedAlbumBean {
    val album = this
    return RedAlbumBean().apply {
        id = album.mId
        coverPath = album.coverPath
        displayName = album.displayName
        count = album.count
        onlyShowImg = album.onlyShowImg
        isVideoAlbum = album.isVideoAlbum
    }
}

fun List<MediaBean>.toImageBeans(): ArrayList<ImageBean> {
    return mapTo(ArrayList(size)) { media ->
        ImageBean(media.id, media.mimeType, media.path, media.size, media.duration, media.width, media.height, "", 0).also {
            // The uri is set after construction because the constructor has no parameter for it.
            it.uri = media.uri
        }
    }
}
