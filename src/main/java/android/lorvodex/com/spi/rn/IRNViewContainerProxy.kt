/*
 * Declares the single call through which an activity obtains a React Native view for a url.
 */
package android.lorvodex.com.spi.rn

import android.app.Activity
import com.lorvodex.rn.spi.IRnBundleCallback
import com.lorvodex.rn.spi.IRnView
import com.lorvodex.rn.spi.IRnViewCallback

/**
 * React Native view container service; ServiceMetaLoader binds DotsRNViewContainerProxy to it.
 */
interface IRNViewContainerProxy {
    /**
     * Every argument after url is nullable, so callers may leave both callbacks, the bottom-sheet
     * flag and the sizes unset.
     */
    fun createRnView(
        activity: Activity,
        url: String,
        iRnViewCallback: IRnViewCallback?,
        iRnBundleCallback: IRnBundleCallback?,
        isBottomSheet: Boolean?,
        widthSize: Int?,
        heightSize: Int?
    ): IRnView
}
