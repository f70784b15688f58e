/*
 * Checks that ABNativeApiWrapper tries again after a native load threw. The stub loader records
 * each name and fails only on its first call, so of three loadNative calls the second loads again
 * and the third makes no call, giving two recorded names.
 */
package com.lorvodex.abtest.nativeapi

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test

class ABNativeApiWrapperTest {

    @Test
    fun aLoadThatFailedIsTriedAgainOnTheNextCall() {
        val names = mutableListOf<String>()
        val wrapper = ABNativeApiWrapper()
        wrapper.setSoLoader(object : ISoLoader {
            override fun loadSo(context: Context?, name: String) {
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

        assertEquals(listOf("xy_experiment", "xy_experiment"), names)
    }
}
