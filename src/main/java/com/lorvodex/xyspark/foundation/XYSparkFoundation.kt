package com.lorvodex.xyspark.foundation

import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.foundation.eval.SwitchCaseFunction
import com.lorvodex.xyspark.manager.XYSparkEventManager
import java.util.concurrent.atomic.AtomicBoolean

object XYSparkFoundation {
    @JvmField
    val initialized: AtomicBoolean = AtomicBoolean(false)

    fun doInitDelayJS() {
        // run only once; the flag is reset if initialization fails
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        try {
            // add extra user defined functions
            XYSparkEngine.registerCustomEvalFunction(SwitchCaseFunction())

            XYSparkEventManager.scheduleInit()

        } catch (e: RuntimeException) {
            // Cleared before rethrowing so a later call can retry.
            initialized.set(false)
            throw e
        }
    }
}
