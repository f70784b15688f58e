/*
 * Lazily formats a compat download failure, naming the template as name_version and appending the
 * numeric error code and message.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo

class DownloadCompatFailedLog(
    private val templateInfo: DslTemplateInfo,
    private val errorCode: Int,
    private val errorMsg: String
) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: failed ${templateInfo.name}_${templateInfo.version} code=$errorCode msg=$errorMsg"
}
