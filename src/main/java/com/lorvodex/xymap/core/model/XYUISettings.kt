/*
 * Holds the map's UI options: which controls show, which gestures are allowed, and how far the
 * logo sits from the bottom. The constructor parameters carry the real defaults. The property
 * initializers are overwritten by the init block, so a new instance always starts with the
 * parameter values. equals, hashCode and toString all cover the same nine fields in the same
 * order, so settings with equal fields compare and hash alike.
 */
package com.lorvodex.xymap.core.model

/**
 * 地图UI控制选项，设置缩放、罗盘、指南针等ui样式
 *
 * @property zoomControlsEnabled 是否显示缩放控件，默认false
 * @property logoBottomMargin 设置Logo距离底部的边距
 * @property zoomGesturesEnabled 是否允许缩放手势，默认true
 * @property tiltGesturesEnabled 是否允许倾斜手势，默认false
 * @property scaleControlsEnabled 是否显示比例尺，默认false
 * @property rotateGesturesEnabled 是否允许旋转手势，默认false
 * @property gestureScaleByMapCenter 是否以地图中心缩放，默认false
 * @property scrollGesturesEnabled 是否允许拖动手势，默认true
 * @property compassEnabled 是否显示指南针，默认false
 *
 */
class XYUISettings(zoomControlsEnabled: Boolean = false,
                   logoBottomMargin: Int = -2000,
                   zoomGesturesEnabled: Boolean = true,
                   tiltGesturesEnabled: Boolean = false,
                   scaleControlsEnabled: Boolean = false,
                   rotateGesturesEnabled: Boolean = false,
                   gestureScaleByMapCenter: Boolean = false,
                   scrollGesturesEnabled: Boolean = true,
                   compassEnabled: Boolean = false) {
    var zoomControlsEnabled: Boolean = false

    /**
     * The 0 here never survives construction. init assigns the parameter, whose default is -2000,
     * so XYUISettings().logoBottomMargin is -2000.
     */
    var logoBottomMargin: Int =  0

    /**
     * This initializer is replaced in init by the parameter, so the effective default follows the
     * constructor.
     */
    var zoomGesturesEnabled: Boolean = false//是否允许缩放手势，默认true

    var tiltGesturesEnabled: Boolean = false

    var scaleControlsEnabled: Boolean = false

    var rotateGesturesEnabled: Boolean = false

    var gestureScaleByMapCenter: Boolean = false

    var scrollGesturesEnabled: Boolean = false//是否允许拖动手势，默认true

    var compassEnabled: Boolean = false

    /**
     * Runs after the property initializers above, so each assignment here wins. Without it every
     * field would keep its initializer value, e.g. zoomGesturesEnabled would be false and
     * logoBottomMargin would be 0.
     */
    init {
        this.zoomControlsEnabled = zoomControlsEnabled
        this.logoBottomMargin = logoBottomMargin
        this.zoomGesturesEnabled = zoomGesturesEnabled
        this.tiltGesturesEnabled = tiltGesturesEnabled
        this.scaleControlsEnabled = scaleControlsEnabled
        this.rotateGesturesEnabled = rotateGesturesEnabled
        this.gestureScaleByMapCenter = gestureScaleByMapCenter
        this.scrollGesturesEnabled = scrollGesturesEnabled
        this.compassEnabled = compassEnabled
    }

    /**
     * Compares field by field and returns false at the first difference. A field added to the
     * class must also be added here and in hashCode, or equal objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is XYUISettings) {
            return false
        } else if (this.zoomControlsEnabled != other.zoomControlsEnabled) {
            return false
        } else if (this.logoBottomMargin != other.logoBottomMargin) {
            return false
        } else if (this.zoomGesturesEnabled != other.zoomGesturesEnabled) {
            return false
        } else if (this.tiltGesturesEnabled != other.tiltGesturesEnabled) {
            return false
        } else if (this.scaleControlsEnabled != other.scaleControlsEnabled) {
            return false
        } else if (this.rotateGesturesEnabled != other.rotateGesturesEnabled) {
            return false
        } else if (this.gestureScaleByMapCenter != other.gestureScaleByMapCenter) {
            return false
        } else if (this.scrollGesturesEnabled != other.scrollGesturesEnabled) {
            return false
        } else {
            return this.compassEnabled == other.compassEnabled
        }
    }

    override fun hashCode(): Int {
        var result = this.zoomControlsEnabled.hashCode()
        // The Int margin is added as is, since an Int's hashCode is its own value. Multiplying by
        // 31 before each addition keeps the position of every field significant.
        result = result * 31 + this.logoBottomMargin
        result = result * 31 + this.zoomGesturesEnabled.hashCode()
        result = result * 31 + this.tiltGesturesEnabled.hashCode()
        result = result * 31 + this.scaleControlsEnabled.hashCode()
        result = result * 31 + this.rotateGesturesEnabled.hashCode()
        result = result * 31 + this.gestureScaleByMapCenter.hashCode()
        result = result * 31 + this.scrollGesturesEnabled.hashCode()
        result = result * 31 + this.compassEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        // Labels each Boolean with an is prefix that the properties themselves lack, e.g.
        // isCompassEnabled=false.
        return "XYUISettings(" + "isZoomControlsEnabled=" + this.zoomControlsEnabled + ", logoBottomMargin=" + this.logoBottomMargin + ", isZoomGesturesEnabled=" + this.zoomGesturesEnabled + ", isTiltGesturesEnabled=" + this.tiltGesturesEnabled + ", isScaleControlsEnabled=" + this.scaleControlsEnabled + ", isRotateGesturesEnabled=" + this.rotateGesturesEnabled + ", isGestureScaleByMapCenter=" + this.gestureScaleByMapCenter + ", isScrollGesturesEnabled=" + this.scrollGesturesEnabled + ", isCompassEnabled=" + this.compassEnabled + ')'
    }
}
