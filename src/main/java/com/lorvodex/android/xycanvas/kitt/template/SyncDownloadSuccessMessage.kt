/*
 * Lazily builds a sync download-success log line with name_version and the template's local path.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.template.Template

internal class SyncDownloadSuccessMessage(val template: Template) : () -> String {
    override fun invoke(): String =
        "DSL Sync 下载模板成功：${template.name}_${template.version},localPath:${template.localPath}"
}
