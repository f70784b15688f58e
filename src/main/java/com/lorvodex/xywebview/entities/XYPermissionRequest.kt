/*
 * Exposes a permission request's origin and resources, answered by granting resources or denying.
 */
package com.lorvodex.xywebview.entities

import android.net.Uri

interface XYPermissionRequest {
    fun getOrigin(): Uri?
    fun getResources(): Array<out String>?
    fun grant(resources: Array<out String>?)
    fun deny()
}
