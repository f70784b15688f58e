/*
 * Process-wide mutable list of strings, shared through a singleton object.
 */
package com.lorvodex.capa.camerakit.camera.blacklist

internal object TextureOutputBlackList {

    val blackList = ArrayList<String> ()

}
