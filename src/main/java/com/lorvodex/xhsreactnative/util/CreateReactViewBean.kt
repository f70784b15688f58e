/*
 * Holds the inputs for creating a React view in one immutable value. As a data class it gets
 * equals, hashCode and copy from these properties.
 */
package com.lorvodex.xhsreactnative.util

import android.app.Activity
import android.os.Bundle
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs

/**
 * The callback gets a ReactViewAbs that may be null, plus a Boolean. bundle, isNonBlockContainer
 * and revanStartupSessionId may be null.
 */
data class CreateReactViewBean(    val callback: (ReactViewAbs?, Boolean)-> Unit?,
                                   val bundleType: String,
                                   val path: String,val bundle: Bundle?,
                                   val activity: Activity,
                                   val isNonBlockContainer: Boolean?,
                                   val revanStartupSessionId: String?,
)
