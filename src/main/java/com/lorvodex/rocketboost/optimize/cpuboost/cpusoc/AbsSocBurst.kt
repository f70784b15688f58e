/*
 * Base for ISocBurst backends with the per-thread parts shared by all chipsets: binding a thread
 * to big cores, raising or resetting its priority, storing the scene-data listener, and an
 * applyConfig that returns false. Affinity work goes through ArtThread with core indexes from
 * CpuReadUtils. Priority work uses Process.setThreadPriority and falls back to Java Thread
 * priority only for the calling thread. The binding and priority methods catch their own failures,
 * log them under TAG and return false.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.os.Process
import com.lorvodex.robust.PatchProxy
import com.lorvodex.rocketboost.optimize.artvm.ArtThread
import com.lorvodex.rocketboost.optimize.callback.ISocBurstCallbackListener
import com.lorvodex.rocketboost.optimize.cpuboost.ISocBurst
import com.lorvodex.rocketboost.utils.CpuReadUtils
import com.lorvodex.rocketboost.utils.ThreadUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * SocBurst 接口的抽象实现
 */
abstract class AbsSocBurst : ISocBurst {
    /**
     * Set by setCallbackListener; null until a listener is registered.
     */
    var listener: ISocBurstCallbackListener? = null
    override fun bindCpuCore(tid: Int, timeout: Int): Boolean {
        // When PatchProxy reports isSupported, its result replaces the whole method; every method
        // here opens this way.
        val patchRedirect = PatchProxy.proxy2Para(
            tid, timeout,
            this,
            AbsSocBurst::class.java,
            31875
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        var isSuccess = false
        try {
            // CPU index the thread last ran on. The fast path below pins the thread to that core
            // alone, but only when it is the super-big core.
            val nextTid = ThreadUtils.getLastRunCpu(tid)
            //先单独绑定大核
            isSuccess = nextTid == CpuReadUtils.cpuSuperBigIndex && ArtThread.setCpuAffinity(
                tid,
                intArrayOf(nextTid)
            )
            // Fallback. With big cores [4,5,6] and super-big 7, a thread allowed on 0-7 that last
            // ran on 2 is first pinned to [7]; if that fails, it is narrowed to the big cores in
            // its mask, [4,5,6].
            if (isSuccess.not()) {
                //绑定在大核
                val cpuAffinityList = ArtThread.getCpuAffinity(tid)
                // True when the super-big pin was tried and failed, or when the mask lacks the
                // super-big core; isSuccess is still false there, so that branch yields true.
                val needBindBigCores = if (cpuAffinityList.contains(CpuReadUtils.cpuSuperBigIndex)) {
                    //绑定特大核失败，直接降级为全大核
                    ArtThread.setCpuAffinity(tid, intArrayOf(CpuReadUtils.cpuSuperBigIndex))
                        .not()
                } else isSuccess.not()
                // From here the default is success: with no widening needed, or a last CPU already
                // among the big cores, the method returns true and leaves the mask unchanged.
                isSuccess = true
                if (needBindBigCores && !CpuReadUtils.cpuBigIndex.contains(nextTid)) {
                    val bigCpuList = CpuReadUtils.cpuBigIndex
                    val newAffinityList = ArrayList<Int>()
                    for (index in cpuAffinityList) {
                        if (bigCpuList.contains(index)) {
                            newAffinityList.add(index)
                        }
                    }
                    // The mask holds no big core, e.g. [0,1,2,3], so it is replaced by all big
                    // cores plus the super-big one: [4,5,6,7].
                    if (newAffinityList.isEmpty()) {
                        for (i in bigCpuList) {
                            newAffinityList.add(i)
                        }
                        newAffinityList.add(CpuReadUtils.cpuSuperBigIndex)
                    }
                    isSuccess =
                        ArtThread.setCpuAffinity(tid, newAffinityList.toIntArray())
                }
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "bindCpuCore tid: $tid", t)
            // Any exception reports failure, even if an earlier setCpuAffinity call had already
            // changed the mask.
            isSuccess = false
        }
        XHSLog.debugAppLog(TAG, "bindCpuCore tid: $tid isSuccess: $isSuccess")
        return isSuccess
    }

    override fun bindCpuCoreEnd(tid: Int): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(
            tid,
            this,
            AbsSocBurst::class.java,
            31876
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        var isSuccess = false
        isSuccess = try {
            ArtThread.resetCpuAffinity(tid)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "bindCpuCoreEnd tid: $tid", t)
            false
        }
        XHSLog.debugAppLog(TAG, "bindCpuCoreEnd tid: $tid isSuccess: $isSuccess")
        return isSuccess
    }

    override fun burstThreadPriorityEnd(tid: Int): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(
            tid,
            this,
            AbsSocBurst::class.java,
            31878
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        var isSuccess = false
        isSuccess = try {
            // Nice value 0 is the default priority, undoing the -20 set by burstThreadPriority.
            Process.setThreadPriority(tid, 0)
            true
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "Failed to burstThreadPriorityEnd for Process.setThreadPriority!",
                t
            )
            // Java Thread priority can only be changed here for the calling thread, so it is used
            // only when tid is that thread's tid; otherwise the result is false.
            try {
                ArtThread.getTid(Thread.currentThread()) == tid
                        && run {
                    Thread.currentThread().priority = Thread.NORM_PRIORITY
                    true
                }
            } catch (t1: Throwable) {
                XHSLog.errorAppLogWithThrowable(
                    TAG,
                    "Failed to burstThreadPriorityEnd for Thread.currentThread().priority!",
                    t1
                )
                false
            }
        }
        XHSLog.debugAppLog(TAG, "burstThreadPriorityEnd tid: $tid isSuccess: $isSuccess")
        return isSuccess
    }

    override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
        val patchRedirect = PatchProxy.proxy2Para(
            tid, timeout,
            this,
            AbsSocBurst::class.java,
            31877
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        var isSuccess = false
        isSuccess = try {
            // -20 is the highest priority Process.setThreadPriority accepts; the call throws when
            // the tid is missing or the caller lacks permission for it.
            Process.setThreadPriority(tid, -20)
            true
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "Failed to burstThreadPriority for Process.setThreadPriority!",
                t
            )
            try {
                // Same calling-thread fallback as burstThreadPriorityEnd, but with MAX_PRIORITY.
                ArtThread.getTid(Thread.currentThread()) == tid
                        && run {
                    Thread.currentThread().priority = Thread.MAX_PRIORITY
                    true
                }
            } catch (t1: Throwable) {
                XHSLog.errorAppLogWithThrowable(
                    TAG,
                    "Failed to burstThreadPriority for Thread.currentThread().priority!",
                    t1
                )
                false
            }
        }
        XHSLog.debugAppLog(TAG, "burstThreadPriority tid: $tid isSuccess: $isSuccess")
        return isSuccess
    }

    override fun setCallbackListener(listener: ISocBurstCallbackListener) {
        val patchRedirect = PatchProxy.proxyVoid1Para(
            listener,
            this,
            AbsSocBurst::class.java,
            31880
        )
        if (patchRedirect) {
            return
        }
        // Replaces any earlier listener; only one is kept.
        this.listener = listener
    }

    override fun applyConfig(data: String?): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(
            data,
            this,
            AbsSocBurst::class.java,
            31879
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        return false
    }

    companion object {
        private const val TAG = "AbsSocBurst"
    }
}
