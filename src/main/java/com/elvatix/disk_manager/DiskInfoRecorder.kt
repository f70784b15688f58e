/*
 * Collects values of type T reported during the day into an in-memory set, and on saveData writes
 * that set as Gson JSON into the disk manager's shared preferences under a key built from
 * savedKey. Callers may add values from any thread, and one lock guards both the adds and the
 * write.
 */
package com.elvatix.disk_manager

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class DiskInfoRecorder<T>(
    private val maxDays: Int,
    savedKey: String,
) {

    private var dailyInfoMap: Map<String, Set<T>> = mutableMapOf()
    private var todaySet: MutableSet<T> = mutableSetOf()
    /**
     * Guards todaySet so that an addInfo on another thread cannot change it while saveData
     * serializes it.
     */
    private val lock = ReentrantLock()
    private val previousKey = "${savedKey}_previous"
    private val todayKey = "${savedKey}_today"
    private val todayDateKey = "${savedKey}_today_date_str"
    private var previousSet: Set<T> = emptySet()

    fun addInfo(info: T) {
        lock.withLock {
            todaySet.add(info)
        }
    }

    open fun saveData() {
        if (XYUtilsCenter.isDebug) {
            Log.i("XhsDiskManager", "DiskInfoRecorder.saveData, todaySet = ${GsonUtils.gsonPretty.toJson(todaySet, object : TypeToken<Set<T>>() {}.type)}")
        }
        if (todaySet.isEmpty()) {
            return
        }
        lock.withLock {
            // Replaces any earlier value under todayKey with the whole set, and commit makes the
            // calling thread wait for the disk write.
            XhsDiskManager.xhsDiskSp.edit().putString(todayKey, GsonUtils.gson.toJson(todaySet, object : TypeToken<Set<T>>() {}.type)).commit()
        }
    }
}
