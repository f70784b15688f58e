/*
 * Records one template download's result with no caller to notify. Failure only reports to the
 * monitor and the log, while success also sets the local path and inserts the entity into the
 * manager's dao. It follows the same steps as LimitedDownloadCallback without the emitter, so
 * nothing waits on it.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslDownloadMonitor
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateManager
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

internal class TemplateDownloadCallback(private val entity: TemplateEntity,
                                        private val manager: TemplateManagerImpl
) : DslTemplateManager.ITemplateDownloadCallbackInner {
    override fun onDownloadFailed(errorCode: Int, errorMsg: String) {
        // 1. 打点监控
        DslDownloadMonitor.downloadFailed(entity.name, entity.version, errorCode, errorMsg)
        Logger.logError("TemplateManager") { "impl download 模版下载失败${entity.name}_${entity.version}, errorMsg=${errorMsg}" }
    }

    /**
     * localPath is downloadedDir plus a separator plus the name, so two versions of one name
     * resolve to the same path string.
     */
    override fun onDownloadSuccess() {
        // 1. 打点监控
        DslDownloadMonitor.downloadSuccess(entity.name, entity.version)
        // 2. 直接更新localPath
        entity.localPath = manager.downloadedDir + File.separator + entity.name
        // 3. 持久化：插入数据库
        manager.dao.insert(entity)
        Logger.logError("TemplateManager") { "impl download 模版下载成功~${entity.name}_${entity.version}, path=${entity.localPath}" }
    }

}
