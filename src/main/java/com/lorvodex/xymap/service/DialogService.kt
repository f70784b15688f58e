/*
 * Host-supplied hook that shows or hides a dialog in a given Context.
 */
package com.lorvodex.xymap.service

import android.content.Context

public interface DialogService {
    public fun showDialog(context: Context, show: Boolean)
}
