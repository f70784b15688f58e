package com.lorvodex.foundation.core.v2

/**
 * Carries the new hidden value.
 */
data class HiddenChangedEvent(val hidden: Boolean)
