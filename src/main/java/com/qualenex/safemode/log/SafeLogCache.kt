/*
 * Buffers formatted log lines in memory, under a lock on the list, until flush hands them to
 * SafeLogStorage.
 */
package com.qualenex.safemode.log

import android.content.Context

class SafeLogCache(private val context: Context) {

    private var processId: String = ""

    init {
        try {
            // If myPid fails, the lines carry an empty process field.
            processId = "${android.os.Process.myPid()}"
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private val entries = mutableListOf<String>()

    fun append(s: String) {
        try {
            val time = System.currentTimeMillis()
            val thread = Thread.currentThread()
            synchronized(entries) { entries.add("$time, $processId, ${thread.id}, ${thread.name}, $s\n") }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun flush() {
        try {
            // Taking the list out under the lock lets other threads keep appending while the file
            // write runs without the lock.
            val snapshot = synchronized(entries) { entries.toMutableList().also { entries.clear() } }
            SafeLogStorage(context).writeEntries(snapshot)
            // writeEntries catches its own errors, so the taken lines are dropped even when nothing
            // reached disk.
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
