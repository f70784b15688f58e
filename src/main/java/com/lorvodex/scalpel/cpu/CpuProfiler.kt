/*
 * Declares an empty CpuProfiler singleton with no members.
 */
package com.lorvodex.scalpel.cpu

object CpuProfiler {
}
