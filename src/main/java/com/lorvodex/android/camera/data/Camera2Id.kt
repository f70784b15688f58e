/*
 * Camera identifier subclass built directly from a string id.
 */
package com.lorvodex.android.camera.data

class Camera2Id(id: String) : CameraId(id) {

}
