/*
 * Periodic health check over the instance pool that only sets status to WAITING_DESTROY and
 * destroys nothing itself. IDLE engines are flagged when they have no active React instance or
 * have outlived destroyTimeoutMillis since loadTime, unless their bundle is preloaded.
 * NOT_INITIALIZED engines are flagged once 10 s have passed since createTime.
 */
package com.lorvodex.xhsreactnative.engine.task

import com.lorvodex.rn.spi.INSTANCE_STATUS
import com.lorvodex.xhsreactnative.engine.XhsRNConstant
import com.lorvodex.xhsreactnative.engine.XhsRNInstancePool

object DetectInstanceIsAlive : () -> Unit {

    override fun invoke() {
        XhsRNInstancePool.pool.forEach {
            // 开启一轮检测, 检测当前池内的引擎是否可用
            it?.let { temp ->
                when (temp.status) {
                    INSTANCE_STATUS.IDLE -> {
                        // 常驻引擎不干预它的销毁
                        XhsRNConstant.let {
                            // return@forEach skips only this engine, so preloaded engines stay
                            // IDLE even when inactive or old.
                            if (it.preloadBundles.contains(temp.instanceName)) return@forEach
                        }
                        // A null currentReactContext counts as having no active instance.
                        var hasActiveInstance = temp.reactInstanceManager.currentReactContext
                            ?.hasActiveReactInstance() == true
                        if (!hasActiveInstance) {
                            temp.status = INSTANCE_STATUS.WAITING_DESTROY
                        }
                        // 空闲引擎超时未被使用的话,则进行销毁处理
                        if (temp.loadTime + XhsRNConstant.destroyTimeoutMillis < System.currentTimeMillis()) {
                            temp.status = INSTANCE_STATUS.WAITING_DESTROY
                        }
                    }

                    INSTANCE_STATUS.NOT_INITIALIZED -> {
                        // 10秒内未初始化完成, 认为引擎有异常, 待销毁
                        if (temp.createTime + 10000L < System.currentTimeMillis()) {
                            temp.status = INSTANCE_STATUS.WAITING_DESTROY
                        }
                    }

                    else -> {
                        //处于其他的认为不需要干预
                    }
                }
            }
        }
    }
}
