package com.qualenex.diandian.guard

import android.app.Application
import android.content.Context
import com.qualenex.diandian.reactnative.ReactNativeInit

/**
 * RN 的延迟初始化守卫：启动时的 DynamicTasks 初始化后标记完成；在那之前打开 RN 页面、面板或被系统恢复的
 * RN 页面时在这里补做一次。
 */
object RnInitGuard : InitGuard("dian-RnInitGuard") {
    override fun initialize(context: Context) {
        ReactNativeInit.initReactNative(context.applicationContext as Application)
    }
}
