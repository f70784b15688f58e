package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.robust.PatchProxy

/**
 * Returns false once the activity is finishing or destroyed; a patch result, when supported,
 * replaces the whole check.
 */
fun Activity.isActivityAlive(): Boolean {
    // A top-level function has no class literal; the enclosing class of a local object is the file facade.
    val facadeClass = object {}.javaClass.enclosingClass
    val result = PatchProxy.proxy1Para(this, null, facadeClass, 77550)
    if (result.isSupported) {
        return result.result as Boolean
    }
    if (isFinishing) return false
    if (isDestroyed) return false

    val lifecycleOwner = this as? LifecycleOwner
    // An activity that is not a LifecycleOwner and passed both checks above counts as alive.
    val currentState = lifecycleOwner?.lifecycle?.currentState ?: return true
    return currentState.isAtLeast(Lifecycle.State.CREATED)
}
