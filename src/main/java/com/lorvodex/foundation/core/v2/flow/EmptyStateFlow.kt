/*
 * Single shared StateFlow instance that adds nothing to the base class.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2.flow

internal object EmptyStateFlow : StateFlow()
