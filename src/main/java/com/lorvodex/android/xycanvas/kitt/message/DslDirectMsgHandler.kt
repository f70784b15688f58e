/*
 * Contract for receivers that are handed a direct message.
 */
package com.lorvodex.android.xycanvas.kitt.message

interface DslDirectMsgHandler {
  fun onHandleDirectMsg(msg: DslDirectMsg)
}
