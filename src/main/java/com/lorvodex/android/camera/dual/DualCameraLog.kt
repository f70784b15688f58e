package com.lorvodex.android.camera.dual

import kotlin.jvm.JvmField

/** Switch for verbose dual-camera debug logs. */
internal object DualCameraLog {

    /**
     * Exposed as a plain static field for Java. Volatile so a toggle from any thread is seen by
     * the GL thread.
     */
    @JvmField
    @Volatile
    var enabled: Boolean = false
}
