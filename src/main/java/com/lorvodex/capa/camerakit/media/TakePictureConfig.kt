/*
 * Options for a still capture: a quality flag and a picture key.
 */
package com.lorvodex.capa.camerakit.media

data class TakePictureConfig(
        val highQuality: Boolean,
        val pictureKey: String
)
