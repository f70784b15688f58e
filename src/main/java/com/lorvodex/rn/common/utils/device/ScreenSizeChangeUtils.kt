/*
 * Holds screen-layout state along with enums that name the scale steps and the screen-size
 * classes.
 */
package com.lorvodex.rn.common.utils.device

import com.lorvodex.xhs.xhsstorage.XhsKV

object ScreenSizeChangeUtils {
    /**
     * Computed once, when the object is first touched, which forces DeviceInfoContainer.deviceType
     * to initialize. Horizontal foldables also get the pad layout.
     */
    val isPadLayout = DeviceInfoContainer.isPad() || DeviceInfoContainer.isHorizontalFoldDevice()
    // 屏幕缩放档位，存的是 ScreenScaleType 的序号
    var screenScale = XhsKV.getDefaultKV().getInt("screen_scale_sp_key", ScreenScaleType.NORMAL.ordinal)

    /**
     * The ordinals 0 to 2 are what screenScale stores, so reordering these entries changes the
     * meaning of saved values.
     */
    enum class ScreenScaleType {
        ZOOM_IN,
        NORMAL,
        ZOOM_OUT,
    }

    enum class ScreenType {
        TINNY,
        SMALL,
        MIDDLE,
        BIG,
        LAGE,
    }

    enum class NewRuleScreenType {
        NORMAL,
        MIDDLE_LV1,
        MIDDLE_LV2,
        BIG,
    }

    enum class NewScreenType {
        TINNY,
        SMALL,
        MIDDLE_LV1,
        MIDDLE_LV2,
        MIDDLE_LV3,
        BIG_LV1,
        BIG_LV2,
        BIG_LV3,
        LAGE_LV1,
        LAGE_LV2,
        LAGE_LV3,
    }
}
