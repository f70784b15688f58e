/*
 * Exposes IAlbumUtilsApi as a singleton service with no members of its own.
 */
package com.lorvodex.xhs.v2.album

import com.lorvodex.spi.service.anno.Service
import com.lorvodex.xhs.v2.album.util.IAlbumUtilsApi

@Service
public object AlbumUtilsApi : IAlbumUtilsApi
