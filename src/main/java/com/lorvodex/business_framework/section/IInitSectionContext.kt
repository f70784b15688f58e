/*
 * Describes the environment the section code depends on: debug and log switches, the application
 * Context, and a hook that may wrap a base Context. The companion default turns both switches off,
 * returns the base Context as is and fetches the app from XYUtilsCenter on every read.
 */
package com.lorvodex.business_framework.section

import android.content.Context
import com.lorvodex.utils.XYUtilsCenter

interface IInitSectionContext {

    fun isDebug(): Boolean

    fun isLogEnabled(): Boolean

    val appContext: Context

    fun attachContext(baseContext: Context): Context

    companion object {

        val defaultContext: IInitSectionContext = object : IInitSectionContext {
            override fun isDebug(): Boolean {
                return false
            }

            override fun isLogEnabled(): Boolean {
                return false
            }

            override fun attachContext(baseContext: Context): Context {
                return baseContext
            }

            override val appContext: Context
                get() {
                    return XYUtilsCenter.getApp()
                }
        }
    }
}
