/*
 * Selects a travel pack, ending the current session first if one exists.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.model.ExperiencePack

/**
 * 旅行包选择时的处理动作
 */
internal class HandleTravelPackSelectAction(
    private val activity: MainActivity2,
    private val handler: MainActivity2.TravelPackHandler,
    private val pack: ExperiencePack
) : () -> Unit {
    override fun invoke() {
        // With an active session, the pack is selected only after endSession calls back. Success
        // also resets the top bar, and failure still selects the pack.
        val currentSessionId = activity.currentChatViewModel.currentSessionId
        if (currentSessionId != null) {
            activity.currentChatViewModel.endSession(currentSessionId, onSuccess = {
                activity.binding.drTopBar.reset()
                handler.selectTravelPackFor(pack)
            }, onFailure = {
                handler.selectTravelPackFor(pack)
            })
        } else {
            handler.selectTravelPackFor(pack)
        }
    }
}
