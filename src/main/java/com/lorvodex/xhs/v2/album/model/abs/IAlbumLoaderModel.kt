package com.lorvodex.xhs.v2.album.model.abs

/**
 * A loader model of the album screen (albums, videos or media); AlbumCallbacks names the one whose
 * cursor arrived.
 */
interface IAlbumLoaderModel
