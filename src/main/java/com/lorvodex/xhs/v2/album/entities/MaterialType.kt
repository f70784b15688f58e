/*
 * Maps the all, photo and video material filters to integer codes 0 to 2.
 */
package com.lorvodex.xhs.v2.album.entities

enum class MaterialType(val type: Int) {
    TYPE_ALL(0),
    TYPE_PHOTO(1),
    TYPE_VIDEO(2);
}
