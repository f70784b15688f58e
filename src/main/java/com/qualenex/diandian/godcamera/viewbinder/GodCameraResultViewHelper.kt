package com.qualenex.diandian.godcamera.viewbinder

import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.model.MessageStatus

/** Collapses the view for deleted messages; returns true when it was hidden. */
fun View.applyStatusVisibility(status: Int): Boolean {
    // Sets height 0 as well as GONE; the other branch restores both because views are recycled.
    if (status == MessageStatus.Delete.value) {
        visibility = View.GONE
        layoutParams = layoutParams.apply { height = 0 }
        return true
    }
    visibility = View.VISIBLE
    layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
    return false
}
