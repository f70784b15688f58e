/*
 * Pairs the picture-taking settings with an optional callback for updating a video source.
 */
package com.lorvodex.capa.camerakit

import com.lorvodex.capa.camerakit.media.TakePictureConfig

data class VideoSourceConfig(
        val takePictureConfig: TakePictureConfig,
        val callback: UpdateVideoSourceCallback?)
