/*
 * Mutable holder for artifact name and version, route, matched path, an Int isSpa flag and a Long
 * routerStart, all defaulting to empty or zero.
 */
package com.lorvodex.rn.spi

data class ContainerInfo(
    var artifactName: String = "",
    var artifactVersion: String = "",
    var contextRoute: String = "",
    var contextMatchedPath: String = "",
    var isSpa: Int = 0,
    var routerStart: Long = 0,
)
