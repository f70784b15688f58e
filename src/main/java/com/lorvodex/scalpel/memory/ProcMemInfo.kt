/*
 * Mutable holder for memory totals in kB plus a rate, all zero by default.
 */
package com.lorvodex.scalpel.memory

data class ProcMemInfo(var totalInKb: Int = 0, var freeInKb: Int = 0, var availableInKb: Int = 0, var rate: Float = 0f)
