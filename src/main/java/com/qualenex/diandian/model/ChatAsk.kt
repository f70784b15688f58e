/*
 * Defines a question message with read-only query state, changed through updateQueryState, which
 * returns a ChatAsk.
 */
package com.qualenex.diandian.model

interface ChatAsk: MessageInterface {
  fun updateQueryState(queryState: QueryState): ChatAsk
  val queryState: QueryState
  val uuid: String
  var traceId: String?
  var timestamp: String?
  val event: String?
}
