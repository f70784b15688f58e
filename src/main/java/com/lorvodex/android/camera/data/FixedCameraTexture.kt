/*
 * Declares an empty class with no members or behaviour.
 */
package com.lorvodex.android.camera.data

class FixedCameraTexture {
}
