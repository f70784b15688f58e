/*
 * Empty base type for module results, such as the list and map wrappers.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import androidx.annotation.Keep

@Keep
open class DslModuleResultData
