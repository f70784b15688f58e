/*
 * A file counter whose writes stop using the given value once a threshold is reached.
 */
package com.qualenex.safemode.counter

import android.content.Context

/**
 * EnterCounter 是用来计数进入 APM 检测的次数，当已记录的次数达到 3 次后，写入时不再使用传入的值，而是在当前值上加 1
 * @sa APMEnterCounter#writeCounter
 */
class APMEnterCounter(context: Context, fileName: String = "apm_enter_file") :
    AFileCounter(context, fileName) {

    override fun writeCounter(count: Int) {
        // With 3 stored, writeCounter(0) writes 4; only reset() or delete() bring the count back
        // below 3.
        val readCounter = readCounter()
        if (readCounter >= 3) {
            super.writeCounter(readCounter + 1)
        } else {
            super.writeCounter(count)
        }
    }
}
