/*
 * Single shared config center, built as an XYConfigCenterImpl; the safe-mode checks read through
 * it.
 */
package com.lorvodex.configcenter

val defaultCenter: XYConfigCenter = XYConfigCenterImpl()
