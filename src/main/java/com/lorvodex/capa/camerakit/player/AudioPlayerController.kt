/*
 * Contract for stopping audio playback, declaring a single stop operation.
 */
package com.lorvodex.capa.camerakit.player

interface AudioPlayerController {

    fun stop()


}
