/*
 * Builds, when invoked, a message that inserts the remote version into fixed text about falling
 * back to the preset.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class ReadOutdatedVersionMessage(private val remoteVersion: String) : Function0<String> {
    override fun invoke(): String =
        "Read JS SDK: remote version($remoteVersion) < preset version(1.2.0-beta.1), delete outdated cache and use preset"
}
