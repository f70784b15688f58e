/*
 * Defines the hooks a host uses to decorate container activities. Only onInflaterCreated and
 * releaseSkin must be implemented. Every other hook has a default that changes nothing: the
 * context stays unwrapped, touch returns null and back is not intercepted.
 */
package com.lorvodex.dots.component.page.container.comm

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent

interface DotsPageContainerActivityDecorator {

    /**
     * Android 框架创建 LayoutInflater 时分发一次，用于处理基础换肤等装饰能力。
     */
    fun onInflaterCreated(activity: Activity, inflater: LayoutInflater)

    /**
     * 释放 activity 级别装饰能力持有的资源。
     */
    fun releaseSkin(activity: Activity)

    /**
     * 宿主可在该方法中包裹 context，不需要包裹时保持原样。
     */
    fun wrapBaseContext(activity: Activity, baseContext: Context): Context {
        return baseContext
    }

    fun onPostCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {

    }

    /**
     * Returns null by default, rather than true or false.
     */
    fun onActivityTouchEvent(activity: Activity, ev: MotionEvent?): Boolean? {
        return null
    }

    fun shouldInterceptBack(activity: Activity): Boolean {
        return false
    }
}
