/*
 * Open bus event that carries an optional Matrix Issue, null until set.
 */
package com.lorvodex.xhsreactnative.ui

import com.tencent.matrix.report.Issue
import com.lorvodex.utils.rx.CommonBusEvent

open class RNFpsEvent : CommonBusEvent() {
    var issue: Issue? = null
}
