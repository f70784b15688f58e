/*
 * Mutable holder of a log start time and count, defaulting to empty and zero.
 */
package com.lorvodex.xhs.xysalvage.internal.model

class LogDirModel(var logStartTime: String = "", var logCount: Int = 0)
