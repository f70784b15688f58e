/*
 * A Runnable that marks the activity as online by calling updateOnlineState(true) when it runs.
 */
package com.qualenex.diandian.activity

@Suppress("INVISIBLE_MEMBER")
internal class MainActivity2SetupViewLambda35Runnable(
  private val activity: MainActivity2
) : Runnable {
  override fun run(): Unit {
    activity.updateOnlineState(true)
  }
}
