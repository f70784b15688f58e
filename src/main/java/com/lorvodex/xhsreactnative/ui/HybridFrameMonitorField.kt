package com.lorvodex.xhsreactnative.ui

/**
 * The page context RNFrameMonitor attaches to its frame reports; every field starts empty.
 */
class HybridFrameMonitorField {
    var artifactName: String = ""
    var artifactVersion: String = ""
    var pageSessionId: String = ""
    var sdkSessionId: String = ""
    var matchedPath: String = ""
    var route: String = ""
}
