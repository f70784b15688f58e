package com.lorvodex.rn.bridge.react

import com.lorvodex.rn.common.NativeToReactUtils

/**
 * Declares no members of its own. It relies on whatever NativeToReactUtils.Receiver provides.
 */
class HostResumeReceiver(private val proxy: XhsOldRnV2BridgeProxy) : NativeToReactUtils.Receiver
