/*
 * Adapts a download callback to a suspended coroutine by resuming the given continuation from
 * whichever callback fires. Failure resumes it with null. Success resumes it with an
 * XYSparkTemplate that carries the subscriptions read from the template. When silent is true, the
 * failure log and all APM stage reports are skipped, while the success log is written in every
 * case.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xyspark.apm.XYSparkError
import com.lorvodex.xyspark.data.XYSparkSubscription
import com.lorvodex.xyspark.data.XYSparkTemplate
import com.lorvodex.xyspark.utils.defaultLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 加载模板回调old
 *
 * @property silent 是否静默
 * @property name 模板名
 * @property callback 回调
 * @property continuation continuation
 */
internal class TemplateDownloadOldCallback(
    private val silent: Boolean,
    private val name: String,
    private val callback: APMStageCallback?,
    private val continuation: CancellableContinuation<XYSparkTemplate?>,
) : DslDownloadCallback() {

    override fun downloadFailed(templateInfo: DslTemplateInfo, errorCode: Int, errorMsg: String) {
        if (!silent) defaultLog.logDebug(
            "XYSparkTemplate",
            "从网络加载模板失败: $name: errorCode($errorCode)"
        )
        // Failure is reported as TEMPLATE_DOWNLOAD_ERR whatever errorCode was received; the code
        // only appears in the log above.
        callback?.takeIf { !silent }?.onDownloadEnd(XYSparkError.TEMPLATE_DOWNLOAD_ERR)
        continuation.resume(null)
    }

    override fun downloadSuccess(templateInfo: DslTemplateInfo, template: Template) {
        defaultLog.logDebug(
            "XYSparkTemplate", "从网络加载模板成功: $name(${template.version}): ${template.localPath}"
        )
        // On success the APM callback gets onLocalVersionQueryEnd, not onDownloadEnd.
        callback?.takeIf { !silent }?.onLocalVersionQueryEnd()
        continuation.resume(
            XYSparkTemplate(
                template, subscriptions = XYSparkSubscription.readSubscriptions(template)
            )
        )
    }
}
