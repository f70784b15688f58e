/*
 * Turns a download callback into the result of a suspended coroutine. Each of the two callbacks
 * resumes the stored continuation. Failure resumes it with null, and success resumes it with an
 * XYSparkTemplate holding the subscriptions read from the downloaded template. The silent flag
 * mutes the failure log and every APM stage report, but the success log is always written.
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
 * 加载模板回调new
 *
 * @property name 模板名
 * @property callback 回调
 * @property continuation continuation
 * @property silent 是否静默
 */
internal class TemplateDownloadNewCallback(
    private val name: String,
    private val callback: APMStageCallback?,
    private val continuation: CancellableContinuation<XYSparkTemplate?>,
    private val silent: Boolean,
) :
    DslDownloadCallback() {

    override fun downloadFailed(templateInfo: DslTemplateInfo, errorCode: Int, errorMsg: String) {
        if (!silent) defaultLog.logDebug(
            "XYSparkTemplate", "从网络加载模板失败new: $name: $errorMsg"
        )
        // Only errorMsg is logged; errorCode and templateInfo are not used on this path.
        callback?.takeIf { !silent }?.onDownloadEnd(XYSparkError.TEMPLATE_DOWNLOAD_ERR)
        // Resuming with null lets the waiting caller treat a failed download as "no template"
        // rather than an exception.
        continuation.resume(null)
    }

    override fun downloadSuccess(templateInfo: DslTemplateInfo, template: Template) {
        defaultLog.logDebug(
            "XYSparkTemplate", "从网络加载模板成功new: $name(${template.version}): ${template.localPath}"
        )
        // A successful download is reported as onLocalVersionQueryEnd, not onDownloadEnd.
        callback?.takeIf { !silent }?.onLocalVersionQueryEnd()
        continuation.resume(
            XYSparkTemplate(
                template, subscriptions = XYSparkSubscription.readSubscriptions(template)
            )
        )
    }
}
