/*
 * Holds a template's name, version, download url and md5.
 */
package com.lorvodex.android.xycanvas.kitt.template

class DslTemplateInfo(
    val name: String,
    val version: String,
    val url: String,
    val md5: String
)
