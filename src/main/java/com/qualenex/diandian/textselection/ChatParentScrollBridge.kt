/*
 * Connects a chat RecyclerView to a text selection layout. requestScroll forwards scroll distances
 * to the list. createScrollListener returns a listener that, once added to a RecyclerView, turns
 * scroll state changes into layout notifications and TextSelectionManager calls. Until attach has
 * run, layout is null, so each scroll start clears every selection.
 */
package com.qualenex.diandian.textselection

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.xhs.log.XHSLog

/**
 * 聊天列表场景下的父级滚动桥接实现
 */
class ChatParentScrollBridge(
    private val recyclerView: RecyclerView
) : ParentScrollBridge() {

    companion object {
        private const val TAG = "ChatParentScrollBridge"
    }

    /**
     * scrollBy is given only a vertical distance, and the two caught exceptions are logged rather
     * than rethrown, so a failed scroll never reaches the caller.
     */
    override fun requestScroll(distance: Int) {
        try {
            // 向父级RecyclerView请求滚动
            recyclerView.scrollBy(0, distance)
        } catch (e: IllegalArgumentException) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "Error in requestScroll",
                e
            )
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "IllegalStateException error in requestScroll",
                e
            )
        }
    }

    fun createScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Both DRAGGING and SETTLING go to handleScroll, so a drag followed by a fling can
                // run it twice. IDLE tells the layout before the manager.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        notifyScrollIdle()
                        TextSelectionManager.notifyScrollEnd()
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        handleScroll()
                    }
                }
            }

            // 滚动开始：允许取消时清除所有选择，否则仅通知layout
            private fun handleScroll() {
                // A null layout counts as cancel-enabled, so the selection is kept only when
                // enableScrollCancel is explicitly false.
                if (layout?.enableScrollCancel != false) {
                    XHSLog.infoAppLog(TAG, "Scroll started, clearing all selections")
                    TextSelectionManager.clearAllSelections()
                } else {
                    notifyScrollBlocked()
                    TextSelectionManager.notifyScrollStart()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Zero-delta callbacks are skipped, so only real movement sends a notification.
                if (dx != 0 || dy != 0) {
                    notifyScrolled()
                    TextSelectionManager.notifyScrollChanged()
                }
            }
        }
    }
}
