/*
 * Handles the result of one compat download identified by key. Both outcomes report to the
 * monitor, set that key's flag in the manager's downloadingMap to false, and then notify the
 * optional caller callback. On success the entity gets its local path and is stored in the dao
 * before a Template is rebuilt from it. If that rebuild returns null, the caller receives a
 * failure with code -4, even though the entity is already stored and counted as a success.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslDownloadMonitor
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateManager
import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

/**
 * 动态下载场景通知：更新缓存状态（downloadingMap）+ 持久化存储（dao）+ 打点监控 + 业务回调
 */
internal class TemplateCompatDownloadCallback(
    private val entity: TemplateEntity,
    private val manager: TemplateManagerImpl,
    private val templateInfo: DslTemplateInfo,
    private val key: String,
    private val callback: DslDownloadCallback?
) : DslTemplateManager.ITemplateDownloadCallbackInner {

    override fun onDownloadFailed(errorCode: Int, errorMsg: String) {
        DslDownloadMonitor.downloadFailed(
            templateInfo.name,
            templateInfo.version,
            errorCode,
            errorMsg
        )
        // 1. 更新缓存状态：标记下载结束
        manager.downloadingMap[key] = false
        Logger.logError("TemplateManager") {
            "downloadTemplateCompat 模板下载失败${templateInfo.name}_${templateInfo.version}, errorCode=$errorCode, errorMsg=$errorMsg"
        }
        // 4. 业务回调
        callback?.safeDispatchFailedCallback(templateInfo, errorCode, errorMsg)
    }

    override fun onDownloadSuccess() {
        // The path uses templateInfo.name rather than entity.name and carries no version, e.g.
        // downloadedDir/foo for foo at any version.
        entity.localPath = manager.downloadedDir + File.separator + templateInfo.name
        // 2. 持久化：插入数据库
        manager.dao.insert(entity)
        // 3. 打点监控
        DslDownloadMonitor.downloadSuccess(templateInfo.name, templateInfo.version)
        // 1. 更新缓存状态：标记下载结束
        manager.downloadingMap[key] = false
        Logger.logError("TemplateManager") {
            "downloadTemplateCompat 模板下载成功~${templateInfo.name}_${templateInfo.version}"
        }
        // 4. 业务回调：从 entity 重建 Template，完整携带路径信息
        val dslTemplate = Template.from(entity)
        // With a null callback, the dao, the monitor and downloadingMap are still updated and only
        // the notification is skipped.
        if (dslTemplate != null) {
            callback?.safeDispatchSuccessCallback(templateInfo, dslTemplate)
        } else {
            Logger.logError("TemplateManager") {
                "Template.from失败: ${templateInfo.name}_${templateInfo.version}"
            }
            callback?.safeDispatchFailedCallback(
                templateInfo,
                -4,
                "Template.from失败"
            )
        }
    }

}
