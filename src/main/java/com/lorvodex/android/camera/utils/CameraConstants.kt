/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.android.camera.utils

object CameraConstants
