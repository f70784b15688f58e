package com.lorvodex.process.ipc.agent.provider

import android.content.ContentProvider
import com.lorvodex.process.ipc.agent.Agent

/**
 * The provider side that XhsProviderDelegation binds to.
 */
abstract class ProcessDelegateBaseProvider : ContentProvider(), Agent
