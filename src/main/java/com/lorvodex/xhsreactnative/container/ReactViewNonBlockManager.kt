/*
 * Service entry points that find the ReactViewNonBlockContainer inside an activity's content
 * frame, then either reconfigure it or close it. Both methods look up the container by id under
 * android.R.id.content of the decor view's root. Once past the PatchProxy check, both return true
 * whether or not a container was found.
 */
package com.lorvodex.xhsreactnative.container

import android.app.Activity
import android.widget.FrameLayout

import com.lorvodex.rn.spi.IReactNonBlockViewInterface
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.xhsreactnative.R

@Service
object ReactViewNonBlockManager : IReactNonBlockViewInterface {
    override fun openNonBlockView(activity: Activity, param: HashMap<String, Any>): Boolean {
        val proxyResult = PatchProxy.proxy2Para(
            activity,
            param,
            this,
            ReactViewNonBlockManager::class.java,
            64265
        )
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        val rootView = activity.window?.decorView?.rootView
        val container = rootView?.findViewById<FrameLayout>(android.R.id.content)
            ?.findViewById<ReactViewNonBlockContainer>(R.id.react_non_block_view_container)
        val containerUIConfig = ReactViewNonBlockUtils.parseContainerConfig(param)
        // The parsed config carries position, size and animation type from the param map; if no
        // container is found, nothing is updated.
        container?.updateConfig(containerUIConfig, true)
        return true
    }

    override fun shouldBlockView(activity: Activity, param: HashMap<String, Any>): Boolean {
        val proxyResult = PatchProxy.proxy2Para(
            activity,
            param,
            this,
            ReactViewNonBlockManager::class.java,
            64279
        )
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        val rootView = activity.window?.decorView?.rootView
        val container = rootView?.findViewById<FrameLayout>(android.R.id.content)!!
            .findViewById<ReactViewNonBlockContainer>(R.id.react_non_block_view_container)
        // Uses the same mapping as parseContainerConfig: 1, 2 and 3 pick an animation, any other
        // number gives NONE, and a missing key passes null.
        val animationType = param["animationType"] ?.run { when (ReactViewNonBlockUtils.parseIntOrNull(this)) {
            1 -> AnimationType.LEFT_IN_RIGHT_OUT
            2 -> AnimationType.BOTTOM_IN_TOP_OUT
            3 -> AnimationType.TOP_IN_BOTTOM_OUT
            else -> AnimationType.NONE
        }
        }
        container?.closeWithAnimation(animationType)
        // Once the close animation has started, the container's rnViewCallback is refreshed if one
        // is set.
        container?.rnViewCallback?.refresh()
        return true
    }
}
