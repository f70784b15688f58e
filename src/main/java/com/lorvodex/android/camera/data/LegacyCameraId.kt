/*
 * Stores an integer camera id as decimal text, so 1 prints "ID=1".
 */
package com.lorvodex.android.camera.data

class LegacyCameraId(id: Int) : CameraId(id.toString()) {

}
