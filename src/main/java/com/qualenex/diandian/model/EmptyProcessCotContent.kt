/*
 * A shared placeholder ItemProcessCotContent in Start status, with an empty first argument and
 * message id.
 */
package com.qualenex.diandian.model

object EmptyProcessCotContent {
    val EMPTY = ItemProcessCotContent("", status = ProcessStatus.Start.value, messageId = "")
}
