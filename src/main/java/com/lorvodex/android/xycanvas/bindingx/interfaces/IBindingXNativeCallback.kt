/*
 * Callback that receives an optional map with string keys.
 */
package com.lorvodex.android.xycanvas.bindingx.interfaces

interface IBindingXNativeCallback {
    fun callback(params: Map<String, Any>?)
}
