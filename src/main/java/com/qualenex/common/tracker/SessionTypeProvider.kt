/*
 * Single-method functional interface that supplies a session type as a string.
 */
package com.qualenex.common.tracker

fun interface SessionTypeProvider {

    fun getSessionType(): String
}
