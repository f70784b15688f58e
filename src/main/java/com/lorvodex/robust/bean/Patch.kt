/*
 * Holds one patch entry parsed by Gson, joining server fields with client-side state such as abi,
 * app version and load status. changePatchStatus updates the status and by default persists the
 * patch through RobustCache, and the getters near the end compare the numeric strategy fields with
 * the companion constants. Equality uses only taskId, shipVersion, appVersionCode, baseType and
 * abi, so a patch stays equal to itself as its status changes.
 */
package com.lorvodex.robust.bean

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.RobustCache
import com.lorvodex.robust.utils.PatchUtils

data class Patch(
  @SerializedName("taskId")
  val taskId: String = "0",

  @SerializedName("grayTaskId")
  val grayTaskId: Long = 0,

  @SerializedName("path")
  val path: String? = null,

  @SerializedName("shipVersion")
  val shipVersion: String? = null,

  @SerializedName("shipMd5")
  val shipMd5: String? = null,

  @SerializedName("shipType")
  val shipType: Int,

  @SerializedName("effectiveTime")
  val effectiveTime: Int = 1,

  @SerializedName("loadType")
  val loadType: Int = 2,

  @SerializedName("applyStrategy")
  val applyStrategy: Int = 1,

  @SerializedName("deviceModel")
  val deviceModel: String,

  @SerializedName("systemVersion")
  val systemVersion: String,

  @SerializedName("tag")
  val tag: String = "0.0.0",

  @SerializedName("shipScript")
  val shipScript: String? = ""
) {

  /**
   * Body properties are left out of the generated copy and component functions; equals and
   * hashCode below are written by hand.
   */
  var abi: String? = null

  var appVersionCode: Int = 0

  var appVersionName: String? = null

  /**
   * Gson writes fields reflectively, so the private setter still lets parsing fill this list.
   */
  @SerializedName("invalidVersions")
  var invalidVersions: List<String>? = null
    private set

  var forceDep: Boolean = false

  var isTestPatch: Boolean = false

  @PatchStatus
  private var patchStatus: Int = 0

  val status get() = patchStatus

  /**
   * The field is set before caching so the saved copy has the new status; doCache false keeps the
   * change in memory only.
   */
  fun changePatchStatus(@PatchStatus status: Int, doCache: Boolean = true, sync: Boolean = false) {
    patchStatus = status
    if (doCache) RobustCache.changeCacheStatus(this).savePatchToSp(sync)
  }

  @BaseType
  var baseType = 1

  var hotfixRes = true

  var hotfixSo = true

  /**
   * True only when the so install directory for appVersionCode exists as a directory with at least
   * one entry; a null listFiles result counts as false.
   */
  fun doHotfixSo(): Boolean {
    hotfixSo = PatchUtils.getSoInstallDirFile(this, appVersionCode).run {
      isDirectory && listFiles()?.isNotEmpty() == true
    }
    return hotfixSo
  }

  /**
   * Patch对象相等判定
   */
  override fun equals(other: Any?): Boolean {
    if (other !is Patch) return false

    return taskId == other.taskId &&
        shipVersion == other.shipVersion &&
        appVersionCode == other.appVersionCode &&
        baseType == other.baseType &&
        abi == other.abi
  }

  override fun toString(): String {
    return " taskId: $taskId\n grayTaskId: $grayTaskId\n patchVersion: $shipVersion\n patchStatus: ${statuesToString(
        patchStatus)}\n patchMd5: $shipMd5\n patchType: $shipType\n effectiveTime: $effectiveTime\n loadType: $loadType\n applyStrategy: $applyStrategy\n forceDep: $forceDep\n hotfixRes: $hotfixRes\n hotfixSo: $hotfixSo\n tag: $tag\n"
  }

  /**
   * Code 9 has no name here and prints as error-9.
   */
  private fun statuesToString(@PatchStatus status: Int): String {
    return when (status) {
      0 -> "none"
      1 -> "downloading"
      2 -> "downloaded"
      3 -> "download fail"
      4 -> "install fail"
      5 -> "installed"
      6 -> "loading"
      7 -> "load So fail"
      8 -> "load Dex fail"
      10 -> "loaded"
      else -> "error-$status"
    }
  }

  // 首页准备好立即生效
  val isHomeReadyLoadEffective
    get() = effectiveTime == EFFECTIVE_TIME_HOMEREADY

  val isLoaded
    get() = patchStatus == 10

  val isNextRestartApply get() = applyStrategy == APPLY_STRATEGY_NEXTRESTART

  val isSyncLoad get() = loadType == LOAD_TYPE_SYNC

  override fun hashCode(): Int {
    var result = taskId.hashCode()
    result = 31 * result + (shipVersion?.hashCode() ?: 0)
    result = 31 * result + appVersionCode
    result = 31 * result + baseType
    result = 31 * result + (abi?.hashCode() ?: 0)
    return result
  }

  /**
   * With constructor defaults, effectiveTime 1, loadType 2 and applyStrategy 1, a patch matches
   * none of these three.
   */
  companion object {
    // 首页是否准备好生效
    const val EFFECTIVE_TIME_HOMEREADY = 2
    // 是否同步加载
    const val LOAD_TYPE_SYNC = 1
    // 补丁加载策略（下次重启应用）
    const val APPLY_STRATEGY_NEXTRESTART = 2
  }

}
