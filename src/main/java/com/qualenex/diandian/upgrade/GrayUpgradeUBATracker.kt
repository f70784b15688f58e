/*
 * Reports each gray-upgrade UI step as a tracking event and mirrors it into the app log. Every
 * track method builds a TrackerEventDetail with a fixed point id, the page instance "chat_page",
 * an empty target and an impression or click action. It adds its parameters under snake_case keys
 * and passes the builder to TrackerBiz.getInstance().track. It then writes a Chinese summary line
 * through XHSLog.infoAppLog. Most methods also attach network_type from getNetworkType, read once
 * per call, but the download-collapse and both pending-install methods do not. The object keeps no
 * state, so its methods may be called in any order.
 */
package com.qualenex.diandian.upgrade

import com.qualenex.common.net.NetType
import com.qualenex.common.net.NetworkUtils
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import red.data.platform.tracker_lite.TrackLite

/**
 * 灰度升级UBA埋点上报类（114259-114270）
 */
object GrayUpgradeUBATracker {

    /**
     * This tag differs from the one GrayUpgradeTracker uses, so tracking lines and flow lines can
     * be filtered apart.
     */
    private const val TAG = "dian-GrayUpgradeUBATracker"

    /**
     * 114259 - 灰度升级提示弹窗展示
     *
     * @param currentVersion 当前版本
     * @param targetVersion 目标版本
     * @param dialogType 弹窗类型
     * @param checkType 检测方式
     * @param isPreDownload 是否为预下载状态
     */
    fun trackDialogImpression(
        currentVersion: String,
        targetVersion: String,
        dialogType: String,
        checkType: String,
        isPreDownload: Boolean
    ) {
        // Read once and reused for both the event and the log line, so the two report the same
        // network type even if the connection changes in between.
        val networkType = getNetworkType()

        // The builder is handed over without a build call; current_version goes only into the
        // event, because the log message below leaves it out.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114259)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("current_version", currentVersion)
                .putString("target_version", targetVersion)
                .putString("dialog_type", dialogType)
                .putString("check_type", checkType)
                .putString("network_type", networkType)
                .putBoolean("is_pre_download", isPreDownload)
        )

        // Built after track returns, so the line only appears when handing the event over did not
        // throw.
        val msg = "灰度升级提示弹窗展示(114259): target_version:$targetVersion dialog_type:$dialogType check_type:$checkType network_type:$networkType is_pre_download:$isPreDownload"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114260 - 灰度升级提示弹窗点击
     *
     * @param targetVersion 目标版本
     * @param dialogType 弹窗类型
     * @param buttonAction 按钮操作
     * @param checkType 检测方式
     */
    fun trackDialogClick(
        targetVersion: String,
        dialogType: String,
        buttonAction: String,
        checkType: String
    ) {
        // A single read of the network type is shared by the event and the log line, as in the
        // impression method.
        val networkType = getNetworkType()

        // button_action is passed through exactly as the caller gives it; nothing here checks it
        // against a fixed set of values.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114260)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("target_version", targetVersion)
                .putString("dialog_type", dialogType)
                .putString("button_action", buttonAction)
                .putString("check_type", checkType)
                .putString("network_type", networkType)
        )

        // Lists the same five fields as the event, so a log line can be matched to its event field
        // by field.
        val msg = "灰度升级提示弹窗点击(114260): target_version:$targetVersion dialog_type:$dialogType button_action:$buttonAction check_type:$checkType network_type:$networkType"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114261 - 灰度升级非 Wi-Fi 二次确认点击
     *
     * @param targetVersion 目标版本
     * @param buttonAction 按钮操作
     * @param checkType 检测方式
     */
    fun trackNonWifiConfirmClick(
        targetVersion: String,
        buttonAction: String,
        checkType: String
    ) {
        // Captured at click time, so it can differ from the value sent with the earlier 114262
        // impression if the connection changed meanwhile.
        val networkType = getNetworkType()

        // Unlike the main dialog click, this event carries no dialog_type field.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114261)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("target_version", targetVersion)
                .putString("button_action", buttonAction)
                .putString("check_type", checkType)
                .putString("network_type", networkType)
        )

        val msg = "灰度升级非 Wi-Fi 二次确认点击(114261): target_version:$targetVersion button_action:$buttonAction check_type:$checkType network_type:$networkType"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114262 - 灰度升级非 Wi-Fi 二次确认展示
     *
     * @param targetVersion 目标版本
     * @param checkType 检测方式
     * @param isPreDownload 是否为预下载状态
     */
    fun trackNonWifiConfirmImpression(
        targetVersion: String,
        checkType: String,
        isPreDownload: Boolean
    ) {
        // Reflects the connection at the moment the confirmation is shown.
        val networkType = getNetworkType()

        // is_pre_download is added with putBoolean, not as a string, as in 114259.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114262)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("target_version", targetVersion)
                .putString("check_type", checkType)
                .putString("network_type", networkType)
                .putBoolean("is_pre_download", isPreDownload)
        )

        val msg = "灰度升级非 Wi-Fi 二次确认展示(114262): target_version:$targetVersion check_type:$checkType network_type:$networkType is_pre_download:$isPreDownload"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114264 - 灰度升级"下载中状态"展示
     *
     * @param targetVersion 目标版本
     * @param checkType 检测方式
     * @param isForce 是否强制升级
     */
    fun trackDownloadStatus(
        targetVersion: String,
        checkType: String,
        isForce: Boolean
    ) {
        // Captured when the downloading state is shown, once per call.
        val networkType = getNetworkType()

        // Sent as an impression with is_force as its only boolean field.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114264)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("target_version", targetVersion)
                .putString("check_type", checkType)
                .putString("network_type", networkType)
                .putBoolean("is_force", isForce)
        )

        val msg = "灰度升级下载中状态展示(114264): target_version:$targetVersion check_type:$checkType network_type:$networkType is_force:$isForce"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114263 - 灰度升级下载弹窗点击"收起"
     *
     * @param targetVersion 目标版本
     * @param checkType 检测方式
     * @param downloadProgress 下载进度
     */
    fun trackDownloadDialogClose(
        targetVersion: String,
        checkType: String,
        downloadProgress: Int
    ) {
        // No network_type is attached here; download_progress is added with putInt exactly as
        // given, so a caller's -1 or out-of-range value reaches the event unchanged.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114263)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("target_version", targetVersion)
                .putString("check_type", checkType)
                .putInt("download_progress", downloadProgress)
        )

        // The log line carries the same three fields as the event.
        val msg = "灰度升级下载弹窗收起点击(114263): target_version:$targetVersion check_type:$checkType download_progress:$downloadProgress"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114265 - 灰度升级"待安装"弹窗点击
     *
     * @param targetVersion 目标版本
     * @param buttonAction 按钮操作
     * @param checkType 检测方式
     * @param packageSource 安装包来源
     */
    fun trackPendingInstallClick(
        targetVersion: String,
        buttonAction: String,
        checkType: String,
        packageSource: String
    ) {
        // Neither pending-install event reads the network type; package_source is passed through
        // as given.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114265)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("target_version", targetVersion)
                .putString("button_action", buttonAction)
                .putString("check_type", checkType)
                .putString("package_source", packageSource)
        )

        // All four event fields appear in this line, in the same order as in the event.
        val msg = "灰度升级待安装弹窗点击(114265): target_version:$targetVersion button_action:$buttonAction check_type:$checkType package_source:$packageSource"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114266 - 灰度升级"待安装"弹窗展示
     *
     * @param currentVersion 当前版本
     * @param targetVersion 目标版本
     * @param checkType 检测方式
     * @param packageSource 安装包来源
     * @param isForce 是否强制升级
     */
    fun trackPendingInstallImpression(
        currentVersion: String,
        targetVersion: String,
        checkType: String,
        packageSource: String,
        isForce: Boolean
    ) {
        // current_version and is_force both go into the event, but the log line below leaves out
        // current_version.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114266)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("current_version", currentVersion)
                .putString("target_version", targetVersion)
                .putString("check_type", checkType)
                .putString("package_source", packageSource)
                .putBoolean("is_force", isForce)
        )

        val msg = "灰度升级待安装弹窗展示(114266): target_version:$targetVersion check_type:$checkType package_source:$packageSource is_force:$isForce"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114267 - 灰度升级"强制升级失败弹窗"点击
     *
     * @param targetVersion 目标版本
     * @param buttonAction 按钮操作
     * @param failureType 失败类型
     */
    fun trackForceUpgradeFailureClick(
        targetVersion: String,
        buttonAction: String,
        failureType: String
    ) {
        // Force-failure events carry failure_type and network_type but no check_type.
        val networkType = getNetworkType()

        // failure_type is passed through unchanged, so the event shows whatever string the caller
        // chose.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114267)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("target_version", targetVersion)
                .putString("button_action", buttonAction)
                .putString("failure_type", failureType)
                .putString("network_type", networkType)
        )

        val msg = "灰度升级强制升级失败点击(114267): target_version:$targetVersion button_action:$buttonAction failure_type:$failureType network_type:$networkType"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114268 - 灰度升级"强制升级失败弹窗"展示
     *
     * @param targetVersion 目标版本
     * @param failureType 失败类型
     */
    fun trackForceUpgradeFailureImpression(
        targetVersion: String,
        failureType: String
    ) {
        // Read once for both the impression event and its log line.
        val networkType = getNetworkType()

        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114268)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("target_version", targetVersion)
                .putString("failure_type", failureType)
                .putString("network_type", networkType)
        )

        val msg = "灰度升级强制升级失败展示(114268): target_version:$targetVersion failure_type:$failureType network_type:$networkType"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114269 - 灰度升级设置页"检查更新"点击
     *
     * @param currentVersion 当前版本
     */
    fun trackSettingsCheckUpdateClick(
        currentVersion: String
    ) {
        // The network type at the moment of the click is sent together with the running version.
        val networkType = getNetworkType()

        // Like every event in this object, this one is reported under page instance "chat_page"
        // with an empty target.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114269)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.CLICK)
                .putString("current_version", currentVersion)
                .putString("network_type", networkType)
        )

        val msg = "灰度升级设置页检查更新点击(114269): current_version:$currentVersion network_type:$networkType"
        XHSLog.infoAppLog(TAG, msg)
    }

    /**
     * 114270 - 灰度升级"手动检查结果"展示
     *
     * @param currentVersion 当前版本
     * @param result 检测结果
     */
    fun trackManualCheckResultImpression(
        currentVersion: String,
        result: String
    ) {
        val networkType = getNetworkType()

        // result is passed through unchanged; nothing here limits it to a fixed set of values.
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .pointId(114270)
                .pageInstance("chat_page")
                .target("")
                .action(TrackLite.Action.IMPRESSION)
                .putString("current_version", currentVersion)
                .putString("result", result)
                .putString("network_type", networkType)
        )

        val msg = "灰度升级手动检查结果展示(114270): current_version:$currentVersion result:$result network_type:$networkType"
        XHSLog.infoAppLog(TAG, msg)
    }


    /**
     * 根据当前网络类型生成 network_type 字段
     *
     * @return "wifi"、"mobile" 或 "unknown"
     */
    fun getNetworkType(): String {
        // Maps the shared NetType into the three strings every network_type field uses.
        return when (NetworkUtils.getNetType()) {
            // Only NetType.WIFI maps to "wifi".
            NetType.WIFI -> "wifi"
            // CMNET and CMWAP both count as "mobile"; any other value, null included, falls to
            // "unknown".
            NetType.CMNET, NetType.CMWAP -> "mobile"
            else -> "unknown"
        }
    }
}
