/*
 * Reports hotfix patch lifecycle events (SDK init, patch request, download, per-stage status, push
 * receipt and going live) to two channels: ApmMonitor events carrying a duration, a result and
 * attributes under one bizId, and TrackerBiz events built with TrackerEventDetail. Every tracker
 * first writes the same values to XHSLog and then records its event. patchStatusTracker also emits
 * the go-live event through upLiveInfo when a stage reports a successful patch load.
 * uploadLoadResult posts a load result to the server once per patch version for each app version
 * code, using a record kept in the hotfix KV store to skip versions already reported.
 */
package com.qualenex.common.robust

import android.content.Context

import androidx.annotation.Keep

import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.apmtracker.monitor.ApmEventInput
import com.qualenex.common.apmtracker.monitor.ApmMonitor
import com.qualenex.common.robust.services.PatchServices
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog

/**
 * 补丁分发过程数据埋点工具类
 */
object PatchTrackUtils {

    @Suppress("MemberVisibilityCanBePrivate")
    private const val EVENT_REQUEST = "infra_patch_request"

    // 补丁请求成功埋点：请求后台接口成功获取到补丁数据
    private const val EVENT_REQUEST_SUCC = "infra_patch_request_succ"

    @Suppress("MemberVisibilityCanBePrivate")
    // 补丁下载埋点：补丁包下载过程
    private const val EVENT_DOWNLOAD = "infra_patch_dld"

    @Suppress("MemberVisibilityCanBePrivate")
    // 补丁状态埋点：补丁接口处理阶段状态追踪
    private const val EVENT_STATUS = "infra_patch_st"

    // 补丁sdk初始化耗时
    private const val EVENT_INIT = "infra_patch_init"

    // 补丁推送埋点
    private const val EVENT_PUSH_RECEIVE = "patch_push_recieve"

    // 补丁上线埋点
    private const val EVENT_LIVE = "and_infra_ship_live"

    // Apm业务ID
    private const val APM_BIZ_ID = "dots_robust"

    // Module信息
    private const val SOURCE_MODULE = "lib_common"

    /**
     * SOURCE_CLASS, SOURCE_MODULE and APM_BIZ_ID are shared by every ApmMonitor event here, so all
     * of them are attributed to this object.
     */
    private const val SOURCE_CLASS = "PatchTrackUtils"

    /**
     * sdk初始化
     */
    fun patchInitTracker(sdkVersion: String, cost: Int, errMsg: String?) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "track patchInit sdkVersion=$sdkVersion, cost=$cost, msg=$errMsg"
        )
        // cost is widened to Long for the duration, and a null errMsg becomes an empty string, so
        // both attribute values are non-null strings.
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = EVENT_INIT,
                duration = cost.toLong(),
                bizId = APM_BIZ_ID,
                sourceModule = SOURCE_MODULE,
                sourceClass = SOURCE_CLASS,
                attributes = mapOf("sdk_v" to sdkVersion, "msg" to (errMsg ?: ""))
            )
        )
    }

    /**
     * 接口请求成功
     */
    fun patchRequestSuccTracker(patch: Patch) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "track patchRequestSucc patch=$patch"
        )
        // Goes to TrackerBiz rather than ApmMonitor, so no duration or result is carried; a null
        // shipVersion or abi is sent as an empty string.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName(EVENT_REQUEST_SUCC)
                    .putString("patch_v", patch.shipVersion ?: "")  // 补丁包版本
                    .putString("abi", patch.abi ?: "")
                    .putInt("base_type", patch.baseType)
            )
    }

    /**
     * 接口请求结果埋点
     */
    fun patchRequestTracker(cost: Int, succ: Boolean) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "track patchRequest result=$succ, cost=$cost"
        )
        // The Boolean is reduced to the fixed strings "success" or "fail", and no attribute
        // identifies the patch, unlike the download and status events.
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = EVENT_REQUEST,
                result = if (succ) "success" else "fail",
                duration = cost.toLong(),
                bizId = APM_BIZ_ID,
                sourceModule = SOURCE_MODULE,
                sourceClass = SOURCE_CLASS
            )
        )
    }

    /**
     * 补丁下载耗时
     */
    fun patchDownloadTracker(patch: Patch, cost: Int, succ: Boolean, size: Int, errMsg: String?) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "track patchDownload patchV=${patch.shipVersion}, result=$succ, cost=$cost, size=$size, msg=$errMsg"
        )
        // Same base fields as patchRequestTracker plus patch identity; numeric attributes are
        // widened to Long, so a size of 2048 is sent as 2048L.
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = EVENT_DOWNLOAD,
                result = if (succ) "success" else "fail",
                duration = cost.toLong(),
                bizId = APM_BIZ_ID,
                sourceModule = SOURCE_MODULE,
                sourceClass = SOURCE_CLASS,
                attributes = mapOf(
                    "patch_v" to (patch.shipVersion ?: ""),     // 补丁包版本
                    "size" to size.toLong(),
                    "msg" to (errMsg ?: ""),
                    "base_type" to patch.baseType.toLong(),
                    "abi" to (patch.abi ?: "")
                ),
            )
        )
    }

    /**
     * 各个阶段状态追踪
     */
    fun patchStatusTracker(
        patch: Patch,
        status: Int,
        cost: Int,
        result: Boolean,
        errMsg: String?
    ) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "track patchStatus patchV=${patch.shipVersion}, status=$status, result=$result, cost=$cost, msg=$errMsg"
        )
        // Only a successful stage equal to XyRobustConstants.INSTALL_PATCH_LOAD emits the go-live
        // event, and it is sent before the status event; failed loads and other stages emit only
        // the status event.
        if (result && status == XyRobustConstants.INSTALL_PATCH_LOAD) {
            upLiveInfo(patch.tag)
        }
        // status is sent as the step attribute, so each stage of one patch yields its own event,
        // told apart by step.
        ApmMonitor.recordEvent(
            ApmEventInput(
                eventName = EVENT_STATUS,
                result = if (result) "success" else "fail",
                duration = cost.toLong(),
                bizId = APM_BIZ_ID,
                sourceModule = SOURCE_MODULE,
                sourceClass = SOURCE_CLASS,
                attributes = mapOf(
                    "patch_v" to (patch.shipVersion ?: ""),     // 补丁包版本
                    "step" to status.toLong(),                  // 上报步骤
                    "msg" to (errMsg ?: ""),
                    "base_type" to patch.baseType.toLong(),
                    "abi" to (patch.abi ?: "")
                ),
            )
        )
    }

    /**
     * 补丁推送埋点
     */
    fun patchPushInfoTracker(patch: Patch) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "track patchPushInfo patch=$patch"
        )
        // invalidVersions is flattened to one comma-joined string, so ["101","102"] becomes
        // "101,102", while a null or empty list gives an empty string.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName(EVENT_PUSH_RECEIVE)
                    .putString("pv", patch.shipVersion ?: "")      // 补丁包版本
                    .putInt("base_vc", patch.baseType)
                    .putString("ivvs", if (patch.invalidVersions.isNullOrEmpty()) {
                        ""
                    } else {
                        patch.invalidVersions.orEmpty().joinToString(",")
                    })
            )
    }

    /**
     * 补丁上线
     */
    private fun upLiveInfo(tag: String?) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "track upLiveInfo tag=$tag"
        )
        // tag is passed through unchanged, even when null; sdkVersion is a fixed value here, not
        // the SDK version given to patchInitTracker.
        TrackerBiz.getInstance()
            .track(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName(EVENT_LIVE)
                    .putString("sdkVersion", "1.0")
                    .putString("string", tag)
            )
    }

    /**
     * 补丁成功加载上报
     */
    @TryCatchReviewed
    fun uploadLoadResult(patch: Patch, context: Context?) {
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "uploadLoadResult start, patch=$patch, context=$context"
        )

        // 获取当前补丁加载记录
        val kv = XYRobustManager.hotfixKV()
        // The record has the form versionCode:shipVersion,shipVersion,… and lists patch versions
        // already reported under that app version code; a missing key yields an empty string.
        val currentRecord = kv.getString("load_patch_record", "") ?: ""
        XHSLog.errorAppLog(
            "dian-RobustHotfix",
            "uploadLoadResult current record=$currentRecord"
        )

        // 解析记录，检查是否需要上报
        var needUpload = true
        var cacheEx = ""
        try {
            // An empty record, or one from another version code, fails this test and leaves
            // cacheEx empty, so the new record restarts with only this patch: stored 812:3,4 under
            // version code 813 becomes 813:5 after reporting patch 5.
            val recordParts = currentRecord.split(":")
            if (recordParts.size >= 2 && recordParts[0] == BuildConfigUtils.versionCode.toString()) {
                // 同一版本号
                val patches = recordParts[1].split(",")
                // This is an exact string match against the split list; the early return skips
                // both the network call and the record update.
                if (patches.contains(patch.shipVersion)) {
                    XHSLog.debugAppLog(
                        "dian-RobustHotfix",
                        "uploadLoadResult skip, patchV=${patch.shipVersion} has reported"
                    )
                    return
                } else {
                    // 未上报
                    cacheEx = recordParts[1]
                }
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable(
                "dian-RobustHotfix",
                "uploadLoadResult parse record fail",
                e
            )
            // A parse failure turns reporting off for this call, so nothing is uploaded and the
            // record is not rewritten.
            needUpload = false
        }

        if (needUpload) {
            // Appends this patch to the versions already reported, so record 812:3,4 under version
            // code 812 with patch 5 gives cacheEx 3,4,5.
            cacheEx = if (cacheEx.isEmpty()) {
                patch.shipVersion ?: ""
            } else {
                cacheEx + "," + patch.shipVersion
            }
            XHSLog.errorAppLog(
                "dian-RobustHotfix",
                "uploadLoadResult request start, grayTaskId=${patch.grayTaskId}, taskId=${patch.taskId}, cacheEx=$cacheEx"
            )

            // 上报补丁加载结果
            val task = RebekaApi.getEdithApi(PatchServices::class.java)
                .uploadPatchLoadResult(
                    InUploadData(
                        grayTaskId = patch.grayTaskId,
                        taskId = patch.taskId
                    )
                )
                .subscribeOn(LightExecutor.createShortIoSchedulerAlt())
                .observeOn(LightExecutor.createShortIoSchedulerAlt())

            // The method returns before the request completes, since the work runs on the short IO
            // scheduler, and the record is written only in the success callback; a failed request
            // leaves the patch unrecorded, so a later call can send it again.
            task
                .subscribe(
                    {
                        // The put replaces the whole previous record with the current version code
                        // and the extended list.
                        XHSLog.errorAppLog(
                            "dian-RobustHotfix",
                            "uploadLoadResult request success, cacheEx=$cacheEx, result=$it"
                        )
                        // 缓存已上报的补丁记录
                        kv.putString("load_patch_record", BuildConfigUtils.versionCode.toString() + ":" + cacheEx)
                    },
                    {
                        // A failure is only logged, and the stored record is left as it was.
                        XHSLog.errorAppLogWithThrowable(
                            "dian-RobustHotfix",
                            "uploadLoadResult request fail",
                            it
                        )
                    }
                )
        } else {
            XHSLog.errorAppLog(
                "dian-RobustHotfix",
                "uploadLoadResult skip, needUpload=$needUpload"
            )
        }
    }

    /**
     * 补丁加载结果上传
     */
    @Keep
    data class InUploadData(
        val grayTaskId: Long,
        val taskId: String
    )
}
