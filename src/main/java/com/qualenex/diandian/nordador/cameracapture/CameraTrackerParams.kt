/*
 * Carries four tracking strings into the view model; each defaults to empty.
 */
package com.qualenex.diandian.nordador.cameracapture

data class CameraTrackerParams(
    val dotsSessionId: String = "",
    val pageStatus: String = "",
    val sourceContent: String = "",
    val searchResultSource: String = ""
)
