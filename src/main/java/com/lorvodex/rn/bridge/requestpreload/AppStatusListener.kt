/*
 * Removes entries from XhsRequestPreload.preFetchCaches when the app goes to the background and
 * does nothing on foreground.
 */
package com.lorvodex.rn.bridge.requestpreload

import android.app.Activity
import com.lorvodex.utils.XYUtilsCenter

class AppStatusListener : XYUtilsCenter.OnAppStatusChangedListener {

    /**
     * 切后台时，清理设置了过期时间且尚未过期的预加载缓存
     */
    override fun onBackground() {
        // Keys are collected first and removed after the loop, because removing from the map
        // inside forEach would break the iteration; entries with a null expire time are always
        // kept.
        val toRemove = arrayListOf<String>()
        synchronized(XhsRequestPreload) {
            XhsRequestPreload.preFetchCaches.forEach { (key, cache) ->
                if (cache.responseExpireTime != null) {
                    if (cache.responseExpireTime!! > System.currentTimeMillis()) {
                        toRemove.add(key)
                    }
                }
            }
            toRemove.forEach {
                XhsRequestPreload.preFetchCaches.remove(it)
            }
        }
    }

    override fun onForeground(activity: Activity?) {

    }
}
