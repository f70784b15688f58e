/*
 * Result of an image save: success, or failure carrying a reason string.
 */
package com.qualenex.diandian.godcamera.viewmodel

sealed class SaveImageEvent {
    data object SUCCESS : SaveImageEvent()
    data class FAILURE(val reason: String) : SaveImageEvent()
}
