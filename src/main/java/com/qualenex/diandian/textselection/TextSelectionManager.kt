/*
 * Keeps one process-wide registry of TextSelectionLayout instances and passes scroll events, a
 * shared parent-scroll bridge and selection clearing on to every registered layout. The bridge may
 * be set before or after a layout registers: registerLayout applies the current bridge to the new
 * layout, and setGlobalParentScrollBridge pushes a new bridge to all layouts. Hit-testing turns
 * screen coordinates into coordinates relative to each layout's root content view. Each layout
 * that a tap misses gets updateSelection. Every per-layout call is wrapped, so that the caught
 * exception types are logged for that layout and the loop moves on to the next one.
 */
package com.qualenex.diandian.textselection

import com.lorvodex.redview.textview.selection.ParentScrollBridge
import com.lorvodex.redview.textview.selection.Status
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CopyOnWriteArrayList

object TextSelectionManager {
    /**
     * Iteration runs over a snapshot of the list, so a layout that registers or unregisters while
     * a forEach is running does not raise ConcurrentModificationException.
     */
    private val layouts = CopyOnWriteArrayList<TextSelectionLayout>()
    /**
     * The last bridge that was set, applied to layouts that register later; null means new layouts
     * get no bridge.
     */
    internal var globalParentScrollBridge: ParentScrollBridge? = null

    fun registerLayout(layout: TextSelectionLayout) {
        // 检查是否已经注册过，避免重复
        if (!layouts.contains(layout)) {
            layouts.add(layout)

            // A layout that registers after the bridge was set still gets the bridge, so the order
            // of the two calls does not matter.
            globalParentScrollBridge?.let {
                try {
                    layout.setParentScrollBridge(it)
                } catch (e: IllegalStateException) {
                    XHSLog.errorAppLogWithThrowable(
                        "TextSelectionManager",
                        "Error setting ParentScrollBridge for newly registered layout",
                        e
                    )
                }
            }
        } else {
            XHSLog.infoAppLog("TextSelectionManager", "Layout already exists, not adding")
        }
    }

    fun unregisterLayout(layout: TextSelectionLayout) {
        // remove returns false when the layout was not in the list; this only logs a warning and
        // never throws.
        if (!layouts.remove(layout)) {
            XHSLog.warnAppLog(
                "TextSelectionManager",
                "Attempted to remove layout that was not registered!"
            )
        }
    }

    /**
     * Only the stored field is cleared, so layouts that already hold the bridge keep it; only
     * layouts registered later get none.
     */
    fun clearGlobalParentScrollBridge() {
        XHSLog.infoAppLog("TextSelectionManager", "clearGlobalParentScrollBridge")
        globalParentScrollBridge = null
    }

    fun setGlobalParentScrollBridge(bridge: ParentScrollBridge?) {
        XHSLog.infoAppLog("TextSelectionManager", "setGlobalParentScrollBridge: $bridge")
        globalParentScrollBridge = bridge
        // A null bridge only clears the field and is not pushed to the layouts.
        if (bridge != null) {
            layouts.forEach { layout ->
                try {
                    layout.setParentScrollBridge(bridge)
                    XHSLog.infoAppLog("TextSelectionManager", "Set ParentScrollBridge for layout: $layout")
                } catch (e: IllegalStateException) {
                    XHSLog.errorAppLogWithThrowable(
                        "TextSelectionManager",
                        "Error setting ParentScrollBridge for layout",
                        e
                    )
                }
            }
        }

    }

    /**
     * Only IllegalArgumentException is caught here; any other exception propagates, and the
     * remaining layouts are not notified.
     */
    fun notifyScrollChanged() {
        layouts.forEach {
            try {
                it.onScrolled()
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(
                    "TextSelectionManager",
                    "Error in notifyScrollChanged",
                    e
                )
            }
        }
    }

    fun notifyScrollStart() {
        layouts.forEach {
            try {
                it.onScrollStart()
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(
                    "TextSelectionManager",
                    "Error in notifyScrollStart",
                    e
                )
            }
        }
    }

    /**
     * The scroll-end event reaches each layout as onScrollStop.
     */
    fun notifyScrollEnd() {
        layouts.forEach {
            try {
                it.onScrollStop()
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(
                    "TextSelectionManager",
                    "Error in notifyScrollEnd",
                    e
                )
            }
        }
    }

    /**
     * Takes screen coordinates. It returns true when the point is inside the host or menu of at
     * least one layout that is not INACTIVE. Each active layout the point misses gets
     * updateSelection. The loop does not stop at the first hit. For example, with active layouts A
     * and B and a tap inside A, A keeps its selection, B is updated, and the result is true.
     */
    fun isPointInAnySelectionArea(x: Float, y: Float): Boolean {
        XHSLog.infoAppLog(
            "TextSelectionManager",
            "isPointInAnySelectionArea: checking point ($x, $y) against ${layouts.size} layouts"
        )
        var inAnyLayout = false
        layouts.forEach {
            try {
                // 只检查status不为INACTIVE的layout，因为处于非激活状态的layout不需要考虑清除弹窗
                if (it.getSelectionStatus() != Status.INACTIVE) {
                    // When the offset cannot be computed, the layout is treated as missed;
                    // return@forEach skips only this layout, not the whole method.
                    val point = toRootContentOffset(it, x, y) ?: run {
                        it.updateSelection()
                        return@forEach
                    }
                    // 检查点击点是否在该layout的选择区域或layout区域内（包括点和菜单）
                    // 只要在任意一个layout内，就不应该清除弹窗（因为可以点击切换选择的文本）
                    if (!it.isOutsideHostAndMenu(point.first, point.second)) {
                        XHSLog.infoAppLog(
                            "TextSelectionManager",
                            "Point is INSIDE selection/layout area of layout $it, keep selection"
                        )
                        inAnyLayout = true
                    } else it.updateSelection()
                }
            } catch (e: IllegalStateException) {
                XHSLog.errorAppLogWithThrowable(
                    "TextSelectionManager",
                    "Error checking point in layout selection area",
                    e
                )
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(
                    "TextSelectionManager",
                    "Error checking point in layout selection area",
                    e
                )
            }
        }
        return inAnyLayout
    }

    fun hasActiveSelection(): Boolean {
        // any stops at the first active layout and returns false for an empty list; a layout whose
        // status check throws counts as inactive.
        return layouts.any {
            try {
                it.getSelectionStatus() != Status.INACTIVE
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(
                    "TextSelectionManager",
                    "Error checking selection status",
                    e
                )
                false
            }
        }
    }

    fun clearAllSelections() {
        layouts.forEach {
            try {
                // INACTIVE layouts are skipped, so only layouts with a selection are updated.
                if (it.getSelectionStatus() != Status.INACTIVE) {
                    XHSLog.infoAppLog("TextSelectionManager", "Clearing layout: $it")
                    it.updateSelection()
                }
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(
                    "TextSelectionManager",
                    "Error in clearAllSelections",
                    e
                )
            }
        }
    }

    /**
     * Subtracts the on-screen position of the root content view from a screen point. For example,
     * a root at (0, 96) and a tap at (200, 500) give (200, 404). It returns null when fetching the
     * view or its location throws IllegalStateException or NullPointerException.
     */
    fun toRootContentOffset(
        layout: TextSelectionLayout,
        x: Float,
        y: Float
    ): Pair<Float, Float>? {
        return try {
            val rootContentView = layout.getRootContentView()
            val location = IntArray(2)
            rootContentView.getLocationOnScreen(location)
            val screenX = location[0].toFloat()
            val screenY = location[1].toFloat()
            Pair(x - screenX, y - screenY)
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(
                "TextSelectionManager",
                "Error getting rootContentView location",
                e
            )
            null
        } catch (e: NullPointerException) {
            XHSLog.errorAppLogWithThrowable(
                "TextSelectionManager",
                "Error getting rootContentView location",
                e
            )
            null
        }
    }

}
