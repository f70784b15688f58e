/*
 * Receives custom instruction payloads; the default getter always returns one shared object that
 * ignores every payload.
 */
package com.lorvodex.xhs.xysalvage.listener

import org.json.JSONObject

abstract class InstructListener {
    abstract fun onInstructArrive(json: JSONObject)
    companion object {
        val default: InstructListener
            get() = DEFAULT
        private val DEFAULT: InstructListener = object : InstructListener() {
            override fun onInstructArrive(json: JSONObject) {
            }
        }
    }
}
