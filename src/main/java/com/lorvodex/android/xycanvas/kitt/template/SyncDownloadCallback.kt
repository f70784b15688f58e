/*
 * Handles the outcome of one template download that a sync started. A success records the
 * downloaded template in the local database and then logs it, while a failure is only logged and
 * writes nothing.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.midenor.android.dsl.jsengine.log.Logger

internal class SyncDownloadCallback(private val entity: TemplateEntity) : DslDownloadCallback() {

    override fun downloadSuccess(templateInfo: DslTemplateInfo, template: Template) {
        // Name, url, md5 and version come from the downloaded template, but minAndroidVersion
        // comes from the server entry given to the constructor, and the type is fixed as zip.
        val databaseEntity = TemplateEntity(
            template.name,
            template.url,
            template.md5,
            template.version,
            "",
            entity.minAndroidVersion,
            "zip"
        )
        DslTemplateManager.dao.insert(databaseEntity)
        Logger.logInfo(
            "DslTemplateManager",
            message = SyncDownloadSuccessMessage(template)
        )
    }

    override fun downloadFailed(templateInfo: DslTemplateInfo, errorCode: Int, errorMsg: String) {
        Logger.logInfo("DslTemplateManager", message = SyncDownloadFailedMessage(templateInfo))
    }
}
