/*
 * Moshi's generated adapter maps the listed JSON keys onto list layout settings, with a default
 * for each field that is absent. Two computed getters turn these settings into a list mode and a
 * padding Rect.
 */
package com.lorvodex.android.xycanvas.data

import android.graphics.Rect
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * 布局数据的定义
 */
@JsonClass(generateAdapter = true)
data class ListAttributes(
        /**
         * 缺省的itemInfo
         */
        @Json(name = "list_item") var itemInfo: ItemInfo? = null,
        /**
         * 间距的DecorationInfo
         */
        @Json(name = "separator") var decorationInfo: DecorationInfo? = null,

        /**
         * 列表数据信息
         */
        @Json(name = "item_data")
        var containerData: List<Map<Any, Any>> = listOf(),
        /**
         * 列表展示的列数 默认1
         */
        @Json(name = "column")
        val column: Int = 1,
        /**
         * 方向
         */
        @Json(name = "direction")
        val direction: Int = 0,

        /**
         * 行间距
         */
        @Json(name = "line_spacing")
        val lineSpacing: String = "0pt",

        /**
         * 列间距
         */
        @Json(name = "item_spacing")
        val itemSpacing: String = "0pt",

        /**
         * 是否瀑布流 0 不是 1 是
         */
        @Json(name = "waterfall")
        val waterfall: Int = 0,

        /**
         * 列表上左下右的间距
         */
        @Json(name = "inset")
        val edgeInsets: List<String> = listOf(),

        /**
         * 是否允许列表滑动
         */
        @Json(name = "scroll_enable")
        val scrollEnable: Boolean = true,
        /**
         * 重复的子容器是否上报曝光
         */
        @Json(name = "forbid_dup_exposed")
        val enableExposedForbidDup: Boolean = false,
        /**
         * 支持嵌套滑动
         */
        @Json(name = "nested_scroll_enable")
        val nestedScrollingEnabled: Boolean? = null
) : Attributes() {

    val listMode: ListMode
        get() {
            // When the proxy reports the call as supported, its result is returned and the local
            // logic is skipped.
            val result = PatchProxy.proxy0Para(this, ListAttributes::class.java, 59657)
            if (result.isSupported) {
                return result.result as ListMode
            }
            // A column count of 1 or less (including 0 or negative) gives Scroll, whatever
            // waterfall says. For example, column 2 with waterfall 0 gives Grid.
            return if (column > 1) {
                if (waterfall == 1) {
                    ListMode.WaterFall
                } else {
                    ListMode.Grid
                }
            } else {
                ListMode.Scroll
            }
        }

    /**
     * 按上、左、下、右的顺序把inset转换为Rect
     */
    val edgeInsetsRect: Rect
        get() {
            val result = PatchProxy.proxy0Para(this, ListAttributes::class.java, 59660)
            if (result.isSupported) {
                return result.result as Rect
            }
            // An absent or empty inset list yields an all-zero Rect.
            if (edgeInsets.isEmpty()) {
                return Rect()
            } else if (edgeInsets.size == 4) {
                // Rect takes left, top, right, bottom, so indices 1, 0, 3, 2 are used. For
                // example, ["10pt","20pt","30pt","40pt"] gives left from 20pt, top from 10pt,
                // right from 40pt and bottom from 30pt. toInt truncates each converted value.
                return Rect(Dimension.convertValueToPtOrPx(edgeInsets[1]).toInt(),
                        Dimension.convertValueToPtOrPx(edgeInsets[0]).toInt(),
                        Dimension.convertValueToPtOrPx(edgeInsets[3]).toInt(),
                        Dimension.convertValueToPtOrPx(edgeInsets[2]).toInt())
            } else {
                // Any list size other than 0 or 4 also yields a zero Rect.
                return Rect()
            }
        }
}
