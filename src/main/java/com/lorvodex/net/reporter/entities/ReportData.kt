/*
 * Wraps any payload so toString prints it as ReportData(data=...).
 */
package com.lorvodex.net.reporter.entities

class ReportData<T>(val data: T) {
    override fun toString(): String {
        return "ReportData(data=$data)"
    }
}
