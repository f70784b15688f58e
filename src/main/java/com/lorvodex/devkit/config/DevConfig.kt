/*
 * Builds the devkit action list by scanning a package for generated classes and calling a static
 * injectConfig on each DevMapping_ class. Callers add plugin paths first, then call getList, which
 * clears the list, runs the injections and returns a copy. The scan result is kept in routerMaps
 * across calls.
 */
package com.lorvodex.devkit.config

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.lorvodex.devkit.action.DevkitAction
import com.lorvodex.devkit.utils.ClassUtils
import io.sentry.android.core.SentryLogcatAdapter

object DevConfig {

    private var DEBUG = false

    private val list: MutableList<DevkitAction> = ArrayList()

    private var routerMaps: HashSet<String> = hashSetOf()

    /**
     * Searched together with the app for generated classes; paths added after a non-empty scan are
     * never used.
     */
    private val pluginPathList : MutableList<String> = mutableListOf()


    fun addPluginPath(path : String?){
        path?.run { pluginPathList.add(this) }
    }

    fun addPluginPath(pathList: List<String>?){
        pathList?.run { pluginPathList.addAll(this) }
    }

    @WorkerThread
    private fun configList(context: Context) {
        val startTime = System.currentTimeMillis()
        // An empty scan result is not cached, so the scan repeats on the next call.
        if (routerMaps.isEmpty()) {
            routerMaps = ClassUtils.getFileNameByPackageName(
                context,
                "com.lorvodex.devkit.config.devkitgenerateconfig",
                pluginPathList
            )
        }


        // Each generated DevMapping_ class registers its actions through a static injectConfig()
        list.clear()
        routerMaps.forEach {
            try {
                // Keeps only the text after the last dot, e.g. "x.y.DevMapping_a" gives
                // "DevMapping_a".
                val className = it.split(".").last()
                if (className.startsWith("DevMapping_")) {
                    val cls = Class.forName(it)
                    val method = cls.getMethod("injectConfig")
                    // The receiver is null because injectConfig is called as a static method.
                    method.invoke(null)
                }

            } catch (e: Exception) {
                // A failing class is logged and the loop moves on to the rest.
                SentryLogcatAdapter.e("DevConfig", "load list error ${e.message}")
            }

        }

        if (DEBUG){
            Log.d("DevConfig", "init time cost => ${System.currentTimeMillis() - startTime}")
        }

    }

    fun getList(context: Context): List<DevkitAction> {
        configList(context)
        return list.toList()
    }

    fun clearList() {
        list.clear()
    }

    /**
     * This appends and never replaces; getList and clearList drop entries.
     */
    fun setList(list: List<DevkitAction>) {
        this.list.addAll(list)
    }

}
