/*
 * Cleanup task that releases a CountDownLatch when its work is done.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.pluginmanager.cleaner.CleanNotPluginOfCurrHostTask
import java.util.concurrent.CountDownLatch

internal class LatchCleanupTask(private val latch: CountDownLatch) : CleanNotPluginOfCurrHostTask() {

    override fun run() {
        super.run()
        // This runs after super.run returns, so a thread waiting on the latch goes on only after
        // the cleanup has run.
        latch.countDown()
    }
}
