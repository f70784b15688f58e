/*
 * DelegateUtils implements DelegateDef and adds nothing; its companion object is empty.
 */
package com.lorvodex.process.ipc.delegate

class DelegateUtils : DelegateDef {
  companion object {
  }
}
