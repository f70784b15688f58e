/*
 * Any id that is empty or only whitespace gives no valid anchor.
 */
@file:JvmName("SearchModelKt")

package com.qualenex.diandian.model

fun SearchResultItem.hasValidMessageAnchor(): Boolean = id.isNotBlank()
