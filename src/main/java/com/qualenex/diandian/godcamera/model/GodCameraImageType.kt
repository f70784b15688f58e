/*
 * Four image categories; GodCameraImageState starts every image as UNKNOWN.
 */
package com.qualenex.diandian.godcamera.model

enum class GodCameraImageType {
    PORTRAIT,
    NON_PORTRAIT,
    TEXT_DENSE,
    UNKNOWN
}
