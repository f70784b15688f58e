/*
 * Answers process questions from ActivityManager.runningAppProcesses. It finds the current
 * process's name by matching its pid, checks whether any running process name ends with a given
 * suffix, and checks whether the current process is the one named after the package. Each method
 * first lets PatchProxy supply the answer.
 */
package com.lorvodex.longlink.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.lorvodex.robust.PatchProxy

object ProcessUtil {
    /**
     * 获取当前进程名
     */
    fun getProcessName(context: Context): String? {
        val proxyResult = PatchProxy.proxy1Para(
            context,
            this,
            ProcessUtil::class.java,
            44928
        )
        if (proxyResult.isSupported) return proxyResult.result as String?
        // 获取当前进程的ID
        val pid = Process.myPid()
        // Stays null when the list is null or empty, or when no entry has this pid.
        var processName: String? = null

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager // 获取 ActivityManager 对象

        val runningAppProcesses = manager.runningAppProcesses
        if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
            for (info in runningAppProcesses) { // 遍历 runningAppProcesses 列表
                if (info.pid == pid) { // 检查当前进程 ID
                    processName = info.processName
                    break
                }
            }
        }
        return processName
    }

    fun isProcessWithSuffix(context: Context, suffixName: String): Boolean {
        val proxyResult = PatchProxy.proxy2Para(
            context, suffixName, this, ProcessUtil::class.java, 44932
        )
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procList = manager.runningAppProcesses
        if (procList != null) {
            for (processInfo in procList) {
                // Checks every listed process, not only the current one. For the suffix ":push", a
                // process named "app:push" gives true.
                if (processInfo.processName.endsWith(suffixName)) {
                    return true
                }
            }
        }
        return false
    }

    fun isMainProcess(context: Context): Boolean {
        val proxyResult = PatchProxy.proxy1Para(context, this, ProcessUtil::class.java, 44930)
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        // A null process name never equals the package name, so a failed lookup yields false.
        return context.packageName == getProcessName(context)
    }
}
