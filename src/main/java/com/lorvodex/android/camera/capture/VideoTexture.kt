package com.lorvodex.android.camera.capture

import android.graphics.SurfaceTexture
import com.lorvodex.android.camera.utils.SurfaceTextureHelper

class VideoTexture(private var surfaceTextureHelper: SurfaceTextureHelper) {

    /**
     * The texture is read from the helper on first access and cached, so later reads return that
     * same instance.
     */
    val surfaceTexture: SurfaceTexture by lazy {
        surfaceTextureHelper.surfaceTexture
    }
}
