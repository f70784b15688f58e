/*
 * Declares one operation for setting a resource path, where builtin defaults to false.
 */
package com.lorvodex.capa.camerakit.render.resource

interface ResourceController {

    fun setUpZeusResourcePath(path: String, builtin: Boolean = false)

}
