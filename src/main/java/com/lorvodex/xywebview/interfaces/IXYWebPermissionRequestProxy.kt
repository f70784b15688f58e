/*
 * Wraps a web permission request: exposes its native permissions and takes back the granted ones.
 */
package com.lorvodex.xywebview.interfaces

interface IXYWebPermissionRequestProxy{
    fun getNativeRequestPermissions():Array<String>?
    fun onPermissionRequestResult(granted:Array<String>?)
}
