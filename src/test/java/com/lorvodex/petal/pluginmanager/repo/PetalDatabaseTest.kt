/*
 * Inserts three camera records through the dao, then checks that they come back newest first, that
 * a lookup by version string finds one record, and that deleting all of them leaves the table
 * empty. All dao calls run on a worker thread. Any failure there is stored and rethrown on the
 * test thread after join, so JUnit reports it instead of losing it on the worker.
 */
package com.lorvodex.petal.pluginmanager.repo

import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Plugin manager: records stored through the hand-written Room implementation come back newest first. */
@RunWith(RobolectricTestRunner::class)
class PetalDatabaseTest {
    /**
     * The version string is built from the version code, so versionCode 2 gives "1.0.2", which is
     * the version the lookup by version string expects.
     */
    private fun record(id: String, versionCode: Int) = PetalPluginRecordEntity(
        id, "camera", "1.0.$versionCode", versionCode, 0, 0, 1, 0, true, "", "", 10, "md5", "arm64-v8a",
        false, "", "", 0, false, "", "", 0
    )

    @Test
    fun pluginRecordsComeBackNewestFirst() {
        // Set before PetalDatabase.db is first reached on the worker.
        PetalRuntime.application = RuntimeEnvironment.getApplication()
        var failure: Throwable? = null
        // Room refuses the main thread; the plugin manager runs these calls on a worker too
        val worker = Thread {
            try {
                val dao = PetalDatabase.db.petalDao()
                dao.insertPluginInfo(listOf(record("a", 1), record("b", 3), record("c", 2)))
                // Records go in with codes 1, 3, 2, so getting 3, 2, 1 back shows the result is
                // sorted and not returned in insertion order.
                assertEquals(listOf(3, 2, 1), dao.queryNewestPluginRecord("camera").map { it.plugin!!.pluginVersionCode })
                assertEquals(listOf("1.0.2"), dao.queryPluginRecord("camera", "1.0.2").map { it.pluginVersion })
                dao.deleteAllLocalRecord()
                assertEquals(0, dao.queryAllPluginRecord().size)
            } catch (t: Throwable) {
                failure = t
            }
        }
        worker.start()
        worker.join()
        // join makes the worker's write to failure visible here.
        failure?.let { throw it }
    }
}
