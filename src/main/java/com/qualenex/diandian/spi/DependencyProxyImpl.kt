/*
 * Provides the map module's host dependencies: permission requests go through a dialog helper,
 * marker bitmaps load through FrescoUtil, and a dialog sends the user to the permission page or
 * the location settings. The permission and dialog methods first resolve an Activity from the
 * context they receive. The bitmap loader keeps only per-call state, which is the subscription
 * that its callback captures.
 */
package com.qualenex.diandian.spi

import android.content.Context
import android.graphics.Bitmap
import com.qualenex.diandian.R
import com.lorvodex.redmap.basepoimap.interfaces.IDependencyProxy
import com.lorvodex.redmap.basepoimap.model.PermanentMarkerInfo
import com.lorvodex.redmap.utils.FrescoUtil
import com.lorvodex.android.redutils.findActivity
import com.qualenex.common.permission.PermissionPageUtils
import com.lorvodex.rn.common.permission.PermissionPreMapUtil
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.widgets.dialog.XYAlertDialog
import io.reactivex.disposables.Disposable

@Service
class DependencyProxyImpl : IDependencyProxy {

    companion object {
        private val TAG = DependencyProxyImpl::class.java.simpleName
    }

    override fun execWithPermission(
        asContext: Any,
        permission: Array<String>,
        action: () -> Unit,
        failureAction: (() -> Unit)?,
        titleRes: Int,
        descTitle: Int,
        cancelTitle: Int,
        confirmButtonText: Int
    ) {
        // If asContext is a Context that resolves to an Activity, the Activity is used; otherwise
        // the original object is passed through unchanged.
        val realContext = (asContext as? Context).findActivity() ?: asContext
        // The spread builds a new array, so the helper gets a copy rather than the caller's array.
        PermissionPreMapUtil.requestWithDialog(
                realContext,
                arrayOf(*permission),
                action,
                failureAction,
                titleRes,
                descTitle,
                cancelTitle
        )
    }

    override fun loadPermanentMarkerBitmap(
            url: String, width: Int, height: Int, permanentMarkerInfo: PermanentMarkerInfo,
            successAction: (Bitmap, PermanentMarkerInfo) -> Unit, failAction: () -> Unit
    ): Disposable {
        // Declared before the callback so the callback can capture it; if FrescoUtil calls back
        // before loadBitmap returns, it is still null and no dispose happens.
        var disposable: Disposable? = null
        val callback = object : FrescoUtil.Callback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                // 加载结束后释放本次加载的订阅
                disposable?.dispose()
                successAction.invoke(result, permanentMarkerInfo)
            }

            override fun onFail(throwable: Throwable) {
                // The throwable is dropped, so the caller only learns that the load failed.
                disposable?.dispose()
                failAction.invoke()
            }
        }
        disposable = FrescoUtil.loadBitmap(url, width, height, callback)
        // The caller can dispose this to cancel a load that has not finished yet.
        return disposable
    }

    override fun updateMapMode(context: Context, openMapPoiDetailMode: Boolean) {
        // Without an Activity, no dialog is shown and the call does nothing.
        val activity = context.findActivity() ?: return
        XYAlertDialog.Builder(activity)
                .setTitle(context.getText(R.string.map_open_location_switch_title))
                .setDesc(context.getText(R.string.map_open_location_switch_desc))
                .setPositiveButton(R.string.map_open_location_switch_now, { dialog, _ ->
                    run {
                        // True opens the app permission page, and false opens the system location
                        // settings.
                        if (openMapPoiDetailMode) {
                            PermissionPageUtils(context).jumpPermissionPage()
                        } else {
                            PermissionPageUtils(context).jumpLocationSettings()
                        }
                        dialog?.dismiss()
                    }
                })
                .setNegativeButton(R.string.map_open_location_service_later) { dialog, _ ->
                    run {
                        dialog.dismiss()
                    }
                }
                .show()
    }

    /**
     * The value is fixed at 3 on every access.
     */
    override val permissionRequestCode: Int
        get() = 3
}
