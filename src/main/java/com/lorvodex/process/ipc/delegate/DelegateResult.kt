/*
 * DelegateResult implements DelegateDef.ResultCode and adds nothing; its companion object is
 * empty.
 */
package com.lorvodex.process.ipc.delegate

class DelegateResult : DelegateDef.ResultCode {
  companion object {
  }
}
