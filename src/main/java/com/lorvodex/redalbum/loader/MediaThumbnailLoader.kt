/*
 * Declares an empty class whose companion object has no members.
 */
package com.lorvodex.redalbum.loader

class MediaThumbnailLoader {
    companion object
}
