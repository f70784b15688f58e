// Stand-in for the LCP monitor lookups of the app's own React Native build, which the served react-android 0.72.6
// keeps no LCP monitor for: the lookups give null (callers then skip LCP measuring).
@file:JvmName("LCPMonitorForkMembers")

package com.facebook.react.uimanager

import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.fabric.mounting.MountingManager
import com.facebook.react.uimanager.monitor.ILCPMonitor

// The served FabricUIManager keeps its MountingManager private.
val FabricUIManager.mountingManager: MountingManager?
    get() = null

fun MountingManager.e(): ILCPMonitor? = null

fun UIImplementation.y(): UIViewOperationQueue = uiViewOperationQueue

fun UIViewOperationQueue.Y(): NativeViewHierarchyManager = nativeViewHierarchyManager

fun NativeViewHierarchyManager.getLCPMonitor(): ILCPMonitor? = null
