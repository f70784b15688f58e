/*
 * Implements ISocBurst as a no-op in which every query, boost, bind, restore and config call
 * returns false. init also reports false to its listener, and setCallbackListener discards the
 * listener it is given. A caller therefore sees every request as unsupported, with no state kept
 * between calls.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.content.Context
import com.lorvodex.rocketboost.optimize.callback.ISocBurstCallbackListener
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import com.lorvodex.rocketboost.optimize.cpuboost.ISocBurst

class VoidCpuSoc : ISocBurst {
  companion object {}

  override fun name(): String = "VoidCpuSoc"

  override fun init(context: Context, listener: InitCallBackListener?):Boolean{
    // Failure is reported through the listener as well as through the return value, so callers
    // that wait on the callback get the same answer.
    listener?.onInitResult(false)
    return false
  }

  override fun isAvailable(): Boolean {
    return false
  }

  override fun restoreCpuLevel(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun isHooked(): Boolean {
    return false
  }

  override fun burstCpu(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
    return false
  }

  override fun isHookActive(): Boolean {
    return false
  }

  override fun burstLevel(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun burstCpuLevel(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun restoreDefault() :Boolean {
    return false
  }

  override fun bindCpuCoreEnd(tid: Int):Boolean {
    return false
  }

  override fun bindCpuCore( tid: Int, timeout: Int):Boolean {
    return false
  }

  override fun burstThreadPriorityEnd(tid: Int): Boolean {
    return false
  }

  override fun applyConfigFile(filePath:String?): Boolean {
    return false
  }

  override fun applyConfig(data: String?): Boolean {
    return false
  }

  /**
   * The listener is not stored, so this object never delivers any callbacks.
   */
  override fun setCallbackListener(listener: ISocBurstCallbackListener) {
  }
}
