/*
 * Holds a pairing of one front camera id and one back camera id for concurrent camera use.
 */
package com.lorvodex.android.camera.camera2.concurrent

import com.lorvodex.android.camera.data.Camera2Id

/**
 * 并发相机检查器
 */
object ConcurrentCameraDetector {

    /**
     * Both ids are var, so a combo can be retargeted after creation; data class equality compares
     * both ids.
     */
    data class ConcurrentCombo(var frontCameraId: Camera2Id, var backCameraId: Camera2Id)
}
