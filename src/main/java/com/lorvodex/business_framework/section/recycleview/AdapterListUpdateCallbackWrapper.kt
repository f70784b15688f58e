/*
 * Forwards list-diff results to a RecyclerView adapter and logs each event with the wrapper's tag
 * before forwarding it. Each callback maps one-to-one onto the matching notifyItem call, passing
 * positions and counts unchanged, so they must already be in the adapter's own positions. The
 * patch proxy can intercept any callback before it logs or notifies.
 */
package com.lorvodex.business_framework.section.recycleview

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.business_framework.section.logInfo
import com.lorvodex.robust.PatchProxy

/**
 * The tag only prefixes log lines, for example Feed-onInserted,position 2,count 3.
 */
class AdapterListUpdateCallbackWrapper(val tag: String, val adapter: RecyclerView.Adapter<*>) : ListUpdateCallback {
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        if (PatchProxy.proxyVoid3Para(position, count, payload, this, AdapterListUpdateCallbackWrapper::class.java, 85801)) {
            return
        }

        logInfo(tag + "-onChanged," + "fromPosition " + position + ","
                + "count " + count + ","
                + "payload is " + payload)
        // The payload is passed on as it is; a null payload gives the binder an empty payload
        // list, which the binder treats as a full rebind of each item in the range.
        adapter.notifyItemRangeChanged(position, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        if (PatchProxy.proxyVoid2Para(position, count, this, AdapterListUpdateCallbackWrapper::class.java, 85798)) {
            return
        }

        logInfo(tag + "-onInserted," + "position " + position + ","
                + "count " + count)
        adapter.notifyItemRangeInserted(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        if (PatchProxy.proxyVoid2Para(fromPosition, toPosition, this, AdapterListUpdateCallbackWrapper::class.java, 85800)) {
            return
        }

        logInfo(tag + "-onMoved," + "fromPosition " + fromPosition + ","
                + "toPosition " + toPosition)
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRemoved(position: Int, count: Int) {
        if (PatchProxy.proxyVoid2Para(position, count, this, AdapterListUpdateCallbackWrapper::class.java, 85799)) {
            return
        }

        logInfo(tag + "-onRemoved," + "position " + position + ","
                + "count " + count)
        adapter.notifyItemRangeRemoved(position, count)
    }
}
