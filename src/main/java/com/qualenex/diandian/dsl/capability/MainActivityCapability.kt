package com.qualenex.diandian.dsl.capability

/**
 * What the chat page lends to DSL card actions while it is in front: delete a message
 * ([navigateTo]), scroll the list to the bottom ([reset]), show or hide the keyboard
 * ([setMainActivityVisible]) and update a card's data ([showDialog]).
 */
interface MainActivityCapability {
    fun navigateTo(msgId: String)

    fun reset()

    fun setMainActivityVisible(show: Boolean)

    fun showDialog(msgId: String, extraJson: String, needRefreshCard: Boolean)
}
