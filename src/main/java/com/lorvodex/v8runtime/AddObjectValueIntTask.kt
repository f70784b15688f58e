/*
 * Adds an integer under a key to a named object in the runtime's current engine, releases that
 * object handle, and logs success or failure on the main thread. Every field read sits inside the
 * try, so an unset lateinit field is logged as an error instead of thrown.
 */
package com.lorvodex.v8runtime

import android.util.Log

internal class AddObjectValueIntTask : Runnable {
    lateinit var runtime: RedV8Runtime
    lateinit var objectName: String
    lateinit var key: String
    var value: Int = 0
    override fun run() {
        try {
            // With no engine, or no object of that name, nothing is added and nothing is logged.
            runtime.currentEngine()?.run {
                this.getObject(objectName)?.apply {
                    this.add(key, value)
                    // Closes the handle from getObject once the value is added.
                    this.close()
                    RedV8Runtime.mainThreadHandler().post(object : Runnable {
                        override fun run() {
                            Log.d("RedV8Runtime", "addObjectValue success")
                        }
                    })
                }
            }
        } catch (e: Throwable) {
            RedV8Runtime.mainThreadHandler().post(object : Runnable {
                override fun run() {
                    Log.d("RedV8Runtime", "addObjectValue error = $e")
                }
            })

        }
    }
}
