package com.lorvodex.hybrid.definition

/***
 * H5 页面信息
 */
data class H5PageInfo(
    // context 命中的 artifactName
    var artifactName: String = "",
    // context 命中的 artifactVersion
    var artifactVersion: String = "",
    // context 命中的 path
    var contextMatchedPath: String = "",
    // context 内的 route
    var contextRoute: String = ""
)
