package com.lorvodex.xhs.v2.album.ui.clip

import java.io.File

/**
 * Told when a clip task ends: the saved file, or null when the clip failed.
 */
interface ClipListener {
    fun onClipFinished(file: File?)
}
