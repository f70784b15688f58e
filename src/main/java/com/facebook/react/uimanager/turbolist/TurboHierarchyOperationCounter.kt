/*
 * Keeps process-wide tallies of hierarchy operations. The public counters hold plain mutable ints.
 * The two log methods emit a running sequence number through TurboUIOperationHook.log and
 * post-increment it, so the first call reports 0.
 */
package com.facebook.react.uimanager.turbolist

object TurboHierarchyOperationCounter {
  private var currentCreateCount = 0
  private var blockCreateCount = 0

  val createCounter = SimpleCounter()
  val updateCounter = SimpleCounter()
  val deleteCounter = SimpleCounter()
  val manageChildrenCounter = SimpleCounter()
  val setChildrenCounter = SimpleCounter()
  val dispatchCounter = SimpleCounter()

  val propertiesCounter = SimpleCounter()

  class SimpleCounter {
    var count: Int = 0
  }

  @JvmStatic
  fun logBlockCreateView() {
    TurboUIOperationHook.log("createView: blockCreateView:" + blockCreateCount++)
  }

  @JvmStatic
  fun logCreateViewCount() {
    TurboUIOperationHook.log("createView: currentCount:" + currentCreateCount++)
  }
}
