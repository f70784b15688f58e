/*
 * Describes one template file: name, version, url, md5, type, minimum Android version.
 */
package com.lorvodex.android.xycanvas.monitor

data class TemplateInfo(
    val name: String,
    val version: String,
    val url: String,
    val md5: String,
    val fileType: String,
    val minAndroidVersion: String
) {
}
