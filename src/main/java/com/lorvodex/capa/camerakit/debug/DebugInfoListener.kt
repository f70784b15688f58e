/*
 * Callbacks for debug text and for start and stop; the empty defaults make each override optional.
 */
package com.lorvodex.capa.camerakit.debug

interface DebugInfoListener {
    fun onInfoReceived(infoStr: String) {}
    fun onStart() {}
    fun onStop() {}
}
