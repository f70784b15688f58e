package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.content.Context
import com.lorvodex.rocketboost.optimize.callback.ISocBurstCallbackListener
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import com.lorvodex.rocketboost.optimize.cpuboost.ISocBurst

/**
 * No-op implementation: every operation reports failure and nothing reaches any vendor.
 */
class VoidCpuSoc : ISocBurst {
  companion object {}

  override fun name(): String = "VoidCpuSoc"

  /**
   * The listener is still told false, so a caller waiting on the callback gets an answer.
   */
  override fun init(context: Context, listener: InitCallBackListener?):Boolean{
    listener?.onInitResult(false)
    return false
  }

  override fun burstDdrEnd(): Boolean {
    return false
  }

  override fun burstAllSoc(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun burstGpuEnd(): Boolean {
    return false
  }

  override fun burstCpu(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
    return false
  }

  override fun burstCpuEnd(): Boolean {
    return false
  }

  override fun burstGpu(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun burstDdr(timeout:Int,level:Int):Boolean {
    return false
  }

  override fun burstAllSocEnd() :Boolean {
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

  override fun prefetchFile(filePath:String?): Boolean {
    return false
  }

  override fun applyConfig(data: String?): Boolean {
    return false
  }

  /**
   * The listener is not stored and is never invoked.
   */
  override fun setCallbackListener(listener: ISocBurstCallbackListener) {
  }
}
