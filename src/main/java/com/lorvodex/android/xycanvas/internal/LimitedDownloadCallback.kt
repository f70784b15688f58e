/*
 * Bridges one template download's result into an Rx emitter so that a waiting stream can move on.
 * Failure and success each emit a single Unit and then complete, and nothing is emitted once the
 * subscriber has disposed. On success the template's local path is recorded and the entity is
 * inserted into the manager's dao first, so anything reacting to the emission can already see the
 * stored record.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.kitt.template.DslDownloadMonitor
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateManager
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.midenor.android.dsl.jsengine.log.Logger
import io.reactivex.ObservableEmitter
import java.io.File

internal class LimitedDownloadCallback(private val entity: TemplateEntity,
                                       private val manager: TemplateManagerImpl,
                                       private val emitter: ObservableEmitter<Unit>
) : DslTemplateManager.ITemplateDownloadCallbackInner {

    override fun onDownloadFailed(errorCode: Int, errorMsg: String) {
        DslDownloadMonitor.downloadFailed(entity.name, entity.version, errorCode, errorMsg)
        Logger.logError("TemplateManager") { "impl download 模版下载失败${entity.name}_${entity.version}, errorMsg=${errorMsg}" }
        // 下载失败也发射完成，不阻塞
        if (!emitter.isDisposed) {
            emitter.onNext(Unit)
            emitter.onComplete()
        }
    }

    override fun onDownloadSuccess() {
        DslDownloadMonitor.downloadSuccess(entity.name, entity.version)
        // 直接更新localPath
        entity.localPath = manager.downloadedDir + File.separator + entity.name
        // 插入数据库
        manager.dao.insert(entity)
        Logger.logError("TemplateManager") { "impl download 模版下载成功~${entity.name}_${entity.version}, path=${entity.localPath}" }
        if (!emitter.isDisposed) {
            emitter.onNext(Unit)
            emitter.onComplete()
        }
    }

}
