/*
 * Holds a GodCameraSug together with a gender string.
 */
package com.qualenex.diandian.godcamera.model

data class BloggerTemplateParams(
    val sug : GodCameraSug,
    val gender: String
)
