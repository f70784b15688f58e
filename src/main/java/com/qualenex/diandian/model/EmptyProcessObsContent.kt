/*
 * A shared placeholder ItemProcessObsContent in Start status, with an empty first argument and
 * message id.
 */
package com.qualenex.diandian.model

object EmptyProcessObsContent {
    val EMPTY =
        ItemProcessObsContent("", status = ProcessStatus.Start.value, messageId = "")
}
