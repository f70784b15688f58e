/*
 * Host-supplied navigation between two named XYLatLng points; both outcome callbacks default to
 * null and may be absent.
 */
package com.lorvodex.xymap.service

import android.content.Context
import com.lorvodex.xymap.core.model.XYLatLng

public interface NavigationService {
    public fun navigate(
        context: Context,
        from: XYLatLng,
        to: XYLatLng,
        fromName: String,
        toName: String,
        onSuccess: ((String) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    )
}
