/*
 * Holds whether a match failed and the URL after query replacement, which may be null.
 */
package com.lorvodex.rn.bridge.requestpreload

data class MatchResult(val matchError: Boolean, val urlAfterQueryReplace: String?) {}
