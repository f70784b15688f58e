/*
 * Callbacks that AppLifecycle.notifyStatus invokes on app enter, exit and foreground or background
 * switches.
 */
package com.lorvodex.thread_lib.callback

import android.app.Activity

interface AppStatusChangedListener {

    fun onAppEnter()

    fun onAppExit()

    fun onForeground(activity: Activity)

    fun onBackground(activity: Activity)
}
