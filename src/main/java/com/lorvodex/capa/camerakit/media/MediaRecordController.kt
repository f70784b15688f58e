/*
 * Declares the recording operations: start to a path with an optional listener, stop, cancel, and
 * release returning an optional latch.
 */
package com.lorvodex.capa.camerakit.media

import com.lorvodex.library.videoedit.callback.IXavCaptureRecordListener
import java.util.concurrent.CountDownLatch

internal interface MediaRecordController {

    fun startRecord(outputPath: String, listener: IXavCaptureRecordListener?)

    fun stopRecord()

    fun cancelRecord()

    fun release():CountDownLatch?

}
