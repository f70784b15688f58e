/*
 * Listener told, with a boolean, whether to update remote patches.
 */
package com.lorvodex.robust.external

interface IUpdateRemotePatchListener {
    fun onPatchUpdate(result: Boolean)
}
