/*
 * Launches seven activity observers, each in its own child coroutine of the receiver scope, so a
 * collection that suspends does not hold up the others.
 */
package com.qualenex.diandian.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.observeGodCameraStates(activity: MainActivity2) {
    launch { activity.observeGodCameraState1() }
    launch { activity.observeGodCameraState2() }
    launch { activity.observeGodCameraState3() }
    launch { activity.observeGodCameraState4() }
    launch { activity.observeImageStates() }
    launch { activity.observeBloggerPicks() }
    launch { activity.observeMatchSend() }
}
