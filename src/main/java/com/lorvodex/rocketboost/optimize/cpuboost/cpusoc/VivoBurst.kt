/*
 * Adapts the vendor VturboManager to the AbsSocBurst contract. init reads a token from
 * Burst.dynamicBuildConfig and passes it to checkPermission. The initialized flag that init sets
 * gates every call except name and the four superclass delegates. Only two methods reach the
 * vendor: burstCpu sends command 12 or 11 with a remapped level, and isHookActive sends command
 * 13. A vendor reply counts as success only when it is the Int 1, and thrown errors are logged and
 * become false. The GPU, memory, availability, hook and config-file methods only log and return
 * false.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.content.Context
import com.vivo.vturbo.VturboManager
import com.lorvodex.rocketboost.Burst
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import com.lorvodex.xhs.log.XHSLog

class VivoBurst : AbsSocBurst() {

  companion object {
    private const val TAG = "VivoBurst"
  }

  /**
   * Volatile so that a value written by init on one thread is seen by calls on other threads. It
   * stays false after a failed init, so init can be called again to retry.
   */
  @Volatile
  private var initialized: Boolean = false

  private var vturboManager: VturboManager? = null

  override fun name(): String = TAG

  override fun init(context: Context, listener: InitCallBackListener?): Boolean {
    // A repeat init after success skips the permission check and reports true to the listener
    // again.
    if (initialized) {
      listener?.onInitResult(true)
      return true
    }
    val vivoTokenCode = Burst.dynamicBuildConfig.getVivoTokenCode()
    // A missing token fails init before the vendor manager is touched, and a later init can still
    // retry.
    if (vivoTokenCode.isNullOrEmpty()) {
      XHSLog.errorAppLog(TAG, "vivoTokenCode is null or empty")
      listener?.onInitResult(false)
      return false
    }
    vturboManager = VturboManager.getInstance()
    // If getInstance gave null, the elvis turns the skipped check into false.
    initialized = vturboManager?.checkPermission(vivoTokenCode) ?: false
    XHSLog.debugAppLog(TAG, "init isInitSuccess: $initialized")
    listener?.onInitResult(initialized)
    return initialized
  }

  override fun isHookActive(): Boolean {
    if (!initialized) {
      return false
    }
    return try {
      // The reply is untyped. Any value other than the Int 1, including null when the manager is
      // missing, counts as failure.
      val result: Any? = vturboManager?.sendTurboCommand(13, 0, 0, null)
      val isSuccess = (result is Int && result == 1)
      isSuccess
    } catch (e: Throwable) {
      XHSLog.errorAppLogWithThrowable(TAG, "burstCpuEnd: ", e)
      false
    }.also {
      XHSLog.debugAppLog(TAG, "burstCpuEnd isSuccess: $it")
    }
  }

  override fun isAvailable(): Boolean {
    if (!initialized) {
      return false
    }
    XHSLog.debugAppLog(TAG, "burstDdrEnd unsupported!")
    return false
  }

  override fun isHooked(): Boolean {
    if (!initialized) {
      return false
    }
    XHSLog.debugAppLog(TAG, "burstGpuEnd unsupported!")
    return false
  }

  override fun restoreCpuLevel(timeout: Int, level: Int): Boolean {
    if (!initialized) {
      return false
    }
    return try {
      // burstLevel and burstCpuLevel always return false here, so the combined result equals
      // burstCpu's result. All three still run so that each outcome is logged.
      val cpu = burstCpu(timeout, level)
      val gpu = burstLevel(timeout, level)
      val ddr = burstCpuLevel(timeout, level)
      XHSLog.debugAppLog(TAG, "burstAllSoc burstCpu: $cpu burstGpu: $gpu burstDdr: $ddr")
      cpu || gpu || ddr || false
    } catch (e: Throwable) {
      XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSoc!", e)
      false
    }
  }

  override fun burstCpu(timeout: Int, level: Int): Boolean {
    if (!initialized) {
      return false
    }
    return try {
      // level 1..3 is passed to the vendor in reverse order
      val cpuLevel = when (level.coerceIn(1, 3)) {
        1 -> 3
        2 -> 2
        else -> 1
      }
      // Up to 1s uses command 12; longer boosts try command 11 (up to 10s) and fall back to command 12
      when {
        timeout <= 1000 -> {
          // A zero or negative timeout makes no vendor call and fails. A timeout of 500 is sent to
          // command 12 unchanged.
          val result: Boolean =  if(timeout > 0){
            val timeRealCoerce = timeout.coerceIn(0, 1000)
            val result: Any? = vturboManager?.sendTurboCommand(12, timeRealCoerce, cpuLevel, null)
            (result is Int && result == 1)
          }else{
            false
          }
          result
        }
        else -> {
          val result: Boolean = run {
            // A timeout of 5000 is sent to command 11 as 5000, while 20000 is capped to 10000.
            val timeRealCoerce = timeout.coerceIn(0, 10000)
            val result: Any? = vturboManager?.sendTurboCommand(11, timeRealCoerce, cpuLevel, null)
            (result is Int && result == 1)
          }
          if (result) {
            result
          } else {
            // The retry caps the time at 1000, so a failed 5000 request falls back to a boost of
            // 1000.
            val result: Boolean = run {
              val timeRealCoerce = timeout.coerceIn(0, 1000)
              val result: Any? = vturboManager?.sendTurboCommand(12, timeRealCoerce, cpuLevel, null)
              (result is Int && result == 1)
            }
            result
          }
        }
      }
    } catch (e: Throwable) {
      XHSLog.errorAppLogWithThrowable(TAG, "burstCpu: ", e)
      false
    }.also {
      XHSLog.debugAppLog(TAG, "burstCpu isSuccess: $it")
    }
  }

  //显卡，
  override fun burstLevel(timeout: Int, level: Int): Boolean {
    if (!initialized) {
      return false
    }
    XHSLog.debugAppLog(TAG, "burstGpu unsupported!")
    return false
  }

//内存
  override fun burstCpuLevel(timeout: Int, level: Int): Boolean {
    if (!initialized) {
      return false
    }
    XHSLog.debugAppLog(TAG, "burstDdr unsupported!")
    return false
  }

  override fun bindCpuCore(tid: Int, timeout: Int): Boolean {
    // Delegates to AbsSocBurst without the initialized check that the other methods apply.
    return super.bindCpuCore(tid, timeout)
  }

  override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
    return super.burstThreadPriority(tid, timeout)
  }

  override fun restoreDefault(): Boolean {
    if (!initialized) {
      return false
    }
    return try {
      // isHooked and isAvailable always return false here, so the result is that of isHookActive.
      val cpuEnd = isHookActive()
      val gpuEnd = isHooked()
      val ddrEnd = isAvailable()
      XHSLog.debugAppLog(TAG,"burstAllSocEnd burstCpuEnd: $cpuEnd burstGpuEnd: $gpuEnd burstDdrEnd: $ddrEnd")
      cpuEnd || gpuEnd || ddrEnd || false
    } catch (e: Throwable) {
      XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSocEnd!", e)
      false
    }
  }

  override fun bindCpuCoreEnd(tid: Int): Boolean {
    return super.bindCpuCoreEnd(tid)
  }

  override fun burstThreadPriorityEnd(tid: Int): Boolean {
    return super.burstThreadPriorityEnd(tid)
  }

  override fun applyConfigFile(filePath: String?): Boolean {
    if (!initialized) {
      return false
    }
    // Config files are never applied; the path is only logged, and only after a successful init.
    XHSLog.debugAppLog(TAG, "prefetchFile unsupported: $filePath")
    return false
  }
}
