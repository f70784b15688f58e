/*
 * Fixes the agent type to ProcessDelegateBaseProvider and requires subclasses to turn a params
 * Bundle into a result Bundle.
 */
package com.lorvodex.process.ipc.delegate.provider

import android.os.Bundle
import com.lorvodex.process.ipc.agent.provider.ProcessDelegateBaseProvider
import com.lorvodex.process.ipc.delegate.Delegation

abstract class XhsProviderDelegation : Delegation<ProcessDelegateBaseProvider>() {
  abstract fun handleCall(params: Bundle): Bundle
}
