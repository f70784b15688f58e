/*
 * Declares an empty, open LinearLayout subclass whose constructor is protected, so only subclasses
 * can create it.
 */
package com.lorvodex.dev.exp.itemview

import android.widget.LinearLayout

open class GetExpValueTestView protected constructor() : LinearLayout(null) {
}
