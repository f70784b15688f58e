/*
 * Holds one process-wide DslInitializer in a mutable static field, null until assigned.
 */
package com.lorvodex.android.xycanvas

class DslInitializerDelegate {
    companion object {
        var sInitializerInstace : DslInitializer? = null
    }
}
