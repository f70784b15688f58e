/*
 * Declares an empty DelegateDef interface that nests an empty ResultCode interface.
 */
package com.lorvodex.process.ipc.delegate

interface DelegateDef {
  companion object {

  }

  interface ResultCode {
    companion object {
    }
  }
}
