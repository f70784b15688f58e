package com.lorvodex.xhs.v2.album.util

/**
 * The album utilities service that AlbumUtilsApi registers (ServiceMetaLoader). Its callers name no member.
 */
interface IAlbumUtilsApi
