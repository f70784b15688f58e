/*
 * Where a bundle came from; each type string equals its constant's name.
 */
package com.lorvodex.rn.tracker

enum class BundleFrom(val type: String) {
    BUILD_IN("BUILD_IN"),
    DOWN_LOAD("DOWN_LOAD"),
    UN_KNOW("UN_KNOW")
}
