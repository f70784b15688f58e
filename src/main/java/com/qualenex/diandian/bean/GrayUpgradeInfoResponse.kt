/*
 * Models the server's upgrade response, filled in by Gson through the serialized names, and adds
 * read helpers that turn its raw fields into values callers can rely on. The string helpers return
 * an empty string in place of null. The full-package checks pass only when the URL, the MD5 digest
 * and the size are all usable. The dialog interval is kept within a two-week range.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps
 * these defaults for keys missing from the JSON. isPatch is a raw JsonElement, so a boolean,
 * string or number there parses without error.
 */
@Keep
data class GrayUpgradeInfoResponse(
    @SerializedName("versionCode") val versionCode: Int = 0,
    @SerializedName("versionName") val versionName: String = "",
    @SerializedName("cosUrl") val cosUrl: String = "",
    @SerializedName("apkSize") val apkSize: Long = 0L,
    @SerializedName("md5") val md5: String = "",
    @SerializedName("isPreDownload") val isPreDownload: Boolean = false,
    @SerializedName("isShowDialog") val isShowDialog: Boolean = false,
    @SerializedName("forceUpgrade") val forceUpgrade: Boolean = false,
    @SerializedName("force") val force: Boolean = false,
    @SerializedName("useNoWifiUpgrade") val useNoWifiUpgrade: Boolean = false,
    @SerializedName("showDialogManyTimes") val showDialogManyTimes: Boolean = false,
    @SerializedName("showDialogAnyPage") val showDialogAnyPage: Boolean = false,
    @SerializedName("minIntervalHourForShowDialog") val minIntervalHourForShowDialog: Int = 0,
    @SerializedName("popupType") val popupType: Int = 0,
    @SerializedName("popupScene") val popupScene: Int = 0,
    @SerializedName("updateTitleText") val updateTitleText: String = "",
    @SerializedName("updateMsgText") val updateMsgText: String = "",
    @SerializedName("updateLog") val updateLog: String = "",
    @SerializedName("updateBtnText") val updateBtnText: String = "",
    @SerializedName("cancelBtnText") val cancelBtnText: String = "",
    @SerializedName("andrPopupImage") val andrPopupImage: String = "",
    @SerializedName("cpuabi") val cpuabi: String = "",
    @SerializedName("channel") val channel: String = "",
    @SerializedName("minAndroidVersion") val minAndroidVersion: Int = 0,
    @SerializedName("isPatch") val isPatch: JsonElement? = null,
    @SerializedName("patchUrl") val patchUrl: String = "",
    @SerializedName("patchMd5") val patchMd5: String = "",
    @SerializedName("hasAlignmentByte") val hasAlignmentByte: Boolean = false,
    @SerializedName("marketDeeplink") val marketDeeplink: String = ""
) {
    // Reads only forceUpgrade; the separate force field is not consulted here.
    fun isForceUpgrade(): Boolean = forceUpgrade

    // Gson can write a JSON null into a non-null Kotlin String field, so orEmpty guards that case.
    fun safeCosUrl(): String = cosUrl.orEmpty()
    fun safeMd5(): String = md5.orEmpty()
    // A 32-character hex digest with a non-blank URL passes, while a 31-character digest or a
    // blank URL fails.
    fun hasValidFullApkIdentity(): Boolean =
        safeCosUrl().isNotBlank() && MD5_REGEX.matches(safeMd5())
    fun hasValidApkSize(): Boolean =
        apkSize > 0L
    // An APK counts as available only when identity and size both pass, so an apkSize of 0 from a
    // missing key rejects it.
    fun hasAvailableFullApk(): Boolean =
        hasValidFullApkIdentity() && hasValidApkSize()
    fun safeVersionName(): String = versionName.orEmpty()
    fun safeCpuAbi(): String = cpuabi.orEmpty()
    fun safeChannel(): String = channel.orEmpty()
    fun safeUpdateTitleText(): String = updateTitleText.orEmpty()
    fun safeUpdateMsgText(): String = updateMsgText.orEmpty()
    fun safeUpdateLog(): String = updateLog.orEmpty()
    fun safeUpdateBtnText(): String = updateBtnText.orEmpty()
    fun safeCancelBtnText(): String = cancelBtnText.orEmpty()
    fun safeAndrPopupImage(): String = andrPopupImage.orEmpty()
    // For example, 500 gives 336 and -3 gives 0.
    fun safeMinIntervalHour(): Int =
        minIntervalHourForShowDialog.coerceIn(MIN_INTERVAL_HOUR, MAX_INTERVAL_HOUR)

    companion object {
        private const val MIN_INTERVAL_HOUR = 0
        // 336 hours is fourteen days.
        private const val MAX_INTERVAL_HOUR = 24 * 14
        // Anchored at both ends, so surrounding whitespace fails the match; either letter case is
        // accepted.
        private val MD5_REGEX = Regex("^[a-fA-F0-9]{32}$")
    }
}
