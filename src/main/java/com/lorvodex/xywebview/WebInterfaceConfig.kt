/*
 * Holds one process-wide mutable flag, off by default, that any caller can read or set.
 */
package com.lorvodex.xywebview

object WebInterfaceConfig {
    var enableInterfaceSmooth = false
}
