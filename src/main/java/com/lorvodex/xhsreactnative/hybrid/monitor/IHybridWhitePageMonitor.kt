package com.lorvodex.xhsreactnative.hybrid.monitor

/**
 * Declares no members, so implementing it adds no obligations.
 */
interface IHybridWhitePageMonitor {
}
