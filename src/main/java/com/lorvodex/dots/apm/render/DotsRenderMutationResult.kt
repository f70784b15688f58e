/*
 * Outcome of a context mutation: whether it was accepted, plus any snapshot it completed.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderMutationResult(
    val accepted: Boolean,
    val completedSnapshot: DotsRenderSnapshot? = null
)
