/*
 * Marker interface for all JS values; @Keep stops code shrinking from removing or renaming it.
 */
package com.midenor.android.dsl.jsengine

import androidx.annotation.Keep

@Keep
interface XyJSValue
