/*
 * Sealed marker interface; implementations must live in this module and package.
 */
package com.qualenex.diandian.event

import androidx.annotation.Keep

@Keep
sealed interface MessagePatch
