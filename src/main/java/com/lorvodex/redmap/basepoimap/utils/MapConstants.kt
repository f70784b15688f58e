/*
 * Defines fixed pixel sizes converted from dp once, when the file's values are first read, using
 * the system display metrics rather than any app-specific configuration; toInt truncates, so 50dp
 * at density 2.75 gives 137 px, not 138.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.content.res.Resources
import android.util.TypedValue

val dp96 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, Resources.getSystem().displayMetrics).toInt()
val dp108 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108f, Resources.getSystem().displayMetrics).toInt()
val dp50 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
val dp86 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86f, Resources.getSystem().displayMetrics).toInt()
val dp140 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, Resources.getSystem().displayMetrics).toInt()
val dp118 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 118f, Resources.getSystem().displayMetrics).toInt()
