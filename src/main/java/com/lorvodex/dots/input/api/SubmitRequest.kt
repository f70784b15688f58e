/*
 * Bundles an id, draft snapshot, revision and string attributes for one submit.
 */
package com.lorvodex.dots.input.api

data class SubmitRequest(
    val id: String,
    val draft: DraftSnapshot,
    val revision: Long,
    val attributes: Map<String, String>,
)
