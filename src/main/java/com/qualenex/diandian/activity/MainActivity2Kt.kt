@file:JvmName("MainActivity2Kt")

package com.qualenex.diandian.activity

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

// Kotlin code cannot name its own file facade class, so it is looked up for the patch proxy.
private val facadeClass: Class<*> = Class.forName("com.qualenex.diandian.activity.MainActivity2Kt")

/**
 * Prefers MainActivity2's current view model; other host activities get their activity-scoped
 * instance.
 */
fun Fragment.getChatViewModel(): ChatViewModel {
    val result: PatchProxyResult = PatchProxy.proxy1Para(this, null, facadeClass, 91260)
    return if (result.isSupported) {
        result.result as ChatViewModel
    } else {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        val ownerActivity = requireActivity()
        ownerActivity.let {
            (it as? MainActivity2)?.currentChatViewModel ?: ViewModelProvider(ownerActivity)[ChatViewModel::class.java]
        }
    }
}
