/*
 * Holds byte-size constants as powers of 1024 (KB = 1024, MB = 1024², GB = 1024³ = 1,073,741,824),
 * which still fits in an Int.
 */
package com.lorvodex.utils.async.analysis.sys

internal object ProcSystemAnalysis {
    const val KB = 1024
    const val MB = 1024 * 1024
    const val GB = 1024 * 1024 * 1024
}
