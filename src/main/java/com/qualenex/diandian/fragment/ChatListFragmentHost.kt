/*
 * Reports a chat list's loading, refresh and visibility state and its empty view; interception
 * defaults off.
 */
package com.qualenex.diandian.fragment

import android.view.View

interface ChatListFragmentHost {
    fun shouldIntercept(): Boolean{
        return false
    }

    fun isLoadingMore():Boolean

    fun getEmptyView():View?

    fun isRefreshing():Boolean

    fun isVisibleToUser():Boolean
}
