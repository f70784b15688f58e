/*
 * Puts a new item list into a MultiTypeAdapter, notifies it, and then posts the optional update
 * callback to UIHandler. Non-payload changes are dropped once initialized is true; otherwise they
 * replace the items with a full refresh. Payload changes are diffed with DiffUtil unless either
 * list is null or empty, which also falls back to a full refresh.
 */
package com.lorvodex.business_framework.section.secion

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.lorvodex.business_framework.section.logInfo
import com.lorvodex.business_framework.section.recycleview.AdapterListUpdateCallbackWrapper
import com.lorvodex.business_framework.section.recycleview.ISectionRecycleViewItem
import com.lorvodex.business_framework.section.recycleview.SectionDiffCallBack
import com.lorvodex.utils.core.UIHandler

internal class AutoDiffValueListener(val initialized: Boolean, val adapter: MultiTypeAdapter, val updateCallback: ((Boolean) -> Unit)?, val section: AbsSection) {

    fun onValueChanged(lastValue: java.util.ArrayList<ISectionRecycleViewItem>?, newValue: java.util.ArrayList<ISectionRecycleViewItem>, isPayloadBind: Boolean) {
        logInfo("lastValue is $lastValue,current is $newValue,is payload $isPayloadBind")

        // For example, initialized=true with isPayloadBind=false returns before touching the
        // adapter, while initialized=false lets the first full bind through.
        if (!isPayloadBind && initialized) {
            return
        }
        // The items are replaced before any notification, so the adapter already holds newValue
        // when the diff updates are dispatched.
        adapter.items = newValue
        if (!isPayloadBind) {
            adapter.notifyDataSetChanged()
            updateCallback?.run {
                // The callback is posted rather than called, so it runs in a later message, after
                // the adapter has been notified.
                UIHandler.post {
                    runUpdateCallbackOnMain(
                            updateCallback,
                            isPayloadBind
                    )
                }
            }
            return
        }
        // The diff needs both lists; a missing or empty side, such as a null lastValue on the
        // first payload, falls back to notifyDataSetChanged.
        if (lastValue.isNullOrEmpty() || newValue.isNullOrEmpty()) {
            adapter.notifyDataSetChanged()
            updateCallback?.run {
                UIHandler.post {
                    runUpdateCallbackOnMain(
                            updateCallback,
                            isPayloadBind
                    )
                }
            }
        } else {
            // The diff is computed synchronously on the calling thread.
            val diffResult = DiffUtil.calculateDiff(
                    SectionDiffCallBack(
                            lastValue,
                            newValue
                    )
            )
            diffResult.dispatchUpdatesTo(
                    AdapterListUpdateCallbackWrapper(
                            section.analyseItem.toString(),
                            adapter
                    )
            )
            if (null != updateCallback) {
                UIHandler.post { runUpdateCallbackLater(updateCallback, isPayloadBind) }
            }
        }
    }

    companion object {

        @JvmStatic
        private fun runUpdateCallbackOnMain(updateCallback: Function1<Boolean, Unit>, isPayloadBind: Boolean) {
            updateCallback.invoke(isPayloadBind)
        }

        @JvmStatic
        private fun runUpdateCallbackLater(updateCallback: Function1<Boolean, Unit>, isPayloadBind: Boolean) {
            updateCallback.invoke(isPayloadBind)
        }
    }
}
