package com.lorvodex.capa.camerakit.media

import java.util.concurrent.CountDownLatch

internal interface MediaRecordController {

    /**
     * The latch may be null, so callers must check before awaiting it.
     */
    fun release():CountDownLatch?

}
