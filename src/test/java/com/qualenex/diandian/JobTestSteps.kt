package com.qualenex.diandian

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [from] has started the next screen (the requests answer on other threads); checks it is [next]. */
internal fun started(from: Activity, next: Class<*>): Intent {
    val end = System.currentTimeMillis() + 30_000
    while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(next.name, intent?.component?.className)
    return intent
}
