package com.lorvodex.xywebview.entities

import android.net.Uri

/**
 * origin and resources may be null; grant also takes a nullable array.
 */
interface XYPermissionRequest {
    fun getOrigin(): Uri?
    fun getResources(): Array<String>?
    fun grant(resources: Array<String>?)
    fun deny()
}
