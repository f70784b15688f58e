/*
 * A shared placeholder ItemProcessFileParsingContent in Start status, with both string arguments
 * empty.
 */
package com.qualenex.diandian.model

object EmptyProcessFileParsingContent {
    val EMPTY =
        ItemProcessFileParsingContent("", ProcessStatus.Start.value, "")
}
