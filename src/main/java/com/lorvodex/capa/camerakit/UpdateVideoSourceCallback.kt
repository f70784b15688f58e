/*
 * Callback interface that receives a video source path together with a stage flag.
 */
package com.lorvodex.capa.camerakit

interface UpdateVideoSourceCallback {

    fun onVideoSourceUpdated(isOnFirstStage: Boolean, videoSourcePath: String)
}
