/*
 * Holds the title text that the view model publishes; it defaults to an empty string.
 */
package com.qualenex.diandian.nordador.cameracapture.topnavigation

data class TopNavigationModel(
    val titleText: String = ""
)
