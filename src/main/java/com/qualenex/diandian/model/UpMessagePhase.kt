/*
 * Closed set of message phases, each holding its wire string.
 */
package com.qualenex.diandian.model

sealed class UpMessagePhase(
    val value: String
) {
    data object Plan: UpMessagePhase("plan")
    data object Clarify: UpMessagePhase("clarify")
}
