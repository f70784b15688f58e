package com.lorvodex.petal.pluginmanager

import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.pluginmanager.cache.PetalKVStore
import com.lorvodex.xhs.xhsstorage.XhsKV
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Plugin manager: gray ids recorded in an earlier run stay enabled, each of them. */
@RunWith(RobolectricTestRunner::class)
class UtilsKtTest {
    @Test
    fun everyGrayIdStoredInAnEarlierRunIsEnabled() {
        XhsKV.init(RuntimeEnvironment.getApplication(), true)
        val kv = XhsKV.getKV("petal_gray_test")
        val hostVersion = RuntimeContext.instance.hostVersionCode
        // Written by an earlier run: the store holds both ids, this run's cache none.
        kv.putBoolean(buildGrayKey(7L, hostVersion), true)
        kv.putBoolean(buildGrayKey(8L, hostVersion), true)
        PetalKVStore.kvStore = kv

        assertTrue(isGrayIdEnabled(7L))
        assertTrue(isGrayIdEnabled(8L))
    }
}
