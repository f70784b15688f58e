/*
 * Holds one mutable, process-wide log level, starting at -1.
 */
package com.lorvodex.redmap.basepoimap.utils

object MapDebug {
    var logLevel = -1
}
