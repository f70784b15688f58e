/*
 * Declares the services the POI map module asks of its host: running an action behind a permission
 * request, switching the map between day and night mode, and loading a bitmap for a permanent
 * marker.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.model.PermanentMarkerInfo
import io.reactivex.disposables.Disposable

/**
 * Proxy for external dependencies used by the POI map module.
 */
interface IDependencyProxy {
    /**
     * title and subTitle default to 0, and the buttons default to the confirm and cancel strings.
     * onNotGranted may be null, so callers can skip handling a refusal.
     */
    fun execWithPermission(
        lifecycleOwner: Any,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onNotGranted: (() -> Unit)? = null,
        @StringRes title: Int = 0,
        @StringRes subTitle: Int = 0,
        @StringRes positiveButton: Int = R.string.xy_utils__dialog_confirm,
        @StringRes negativeButton: Int = R.string.xy_utils__dialog_cancel
    )

    val permissionRequestCode: Int

    fun updateMapMode(context: Context, isNight: Boolean)

    /**
     * onSuccess returns the bitmap paired with a PermanentMarkerInfo so the result can be tied to
     * its marker. The returned RxJava Disposable lets the caller cancel the load.
     */
    fun loadPermanentMarkerBitmap(
        url: String,
        width: Int,
        height: Int,
        infoWindow: PermanentMarkerInfo,
        onSuccess: (Bitmap, PermanentMarkerInfo) -> Unit,
        onFailure: () -> Unit
    ): Disposable
}
