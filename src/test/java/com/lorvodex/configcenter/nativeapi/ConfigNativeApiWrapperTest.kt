/*
 * Checks that loadNative tries again after a failed library load. The ISoLoader records every name
 * it is asked to load and throws only on its first call.
 */
package com.lorvodex.configcenter.nativeapi

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test

class ConfigNativeApiWrapperTest {

    @Test
    fun aLoadThatFailedIsTriedAgainOnTheNextCall() {
        val names = mutableListOf<String>()
        val wrapper = ConfigNativeApiWrapper()
        wrapper.setSoLoader(object : ISoLoader {
            override fun loadLibrary(context: Context?, name: String) {
                names.add(name)
                if (names.size == 1) throw UnsatisfiedLinkError("first load fails")
            }
        })

        try {
            wrapper.loadNative(null)
        } catch (e: UnsatisfiedLinkError) {
        }
        wrapper.loadNative(null)
        wrapper.loadNative(null)

        // Three loadNative calls give two loads: the failed first attempt and the retry. The third
        // call is expected to load nothing once a load has succeeded.
        assertEquals(listOf("xy_configcenter", "xy_configcenter"), names)
    }
}
