/*
 * Empty IXstTrackerService implementation; it declares no members, so only the interface's own
 * member bodies apply.
 */
package com.lorvodex.smarttracking.xst.noop

import com.lorvodex.smarttracking.xst.IXstTrackerService

internal class XstTrackerServiceNoop : IXstTrackerService {
}
