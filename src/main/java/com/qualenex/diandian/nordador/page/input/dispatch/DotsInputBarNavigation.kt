/*
 * Abstracts activity lookups for the input bar: locating a receiver, enumerating activities,
 * restoring saved Bundle state.
 */
package com.qualenex.diandian.nordador.page.input.dispatch

import android.app.Activity
import android.os.Bundle

interface DotsInputBarNavigation {
  fun findReceiver(activity: Activity): DotsInputBarReceiver?

  fun listActivities(activity: Activity): List<Activity>

  fun restoreState(
    activity: Activity,
    savedInputBarState: Bundle,
  )
}
