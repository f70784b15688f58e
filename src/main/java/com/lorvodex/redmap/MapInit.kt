/*
 * Sets up the map library for the app: it stores the two flags in RnMapEnv, then builds an
 * XYMapConfig whose MapHostServices pass the map's requests for permissions, bitmaps, dialogs,
 * user info and navigation on to the host app's own helpers. Three of the five bridges look up
 * their target through ServiceLoader each time they are called. If that service is missing, the
 * call does nothing, or returns null for user info. The RnMapEnv setters run before the builder
 * chain because the chain reads the same values back through the matching getters.
 */
package com.lorvodex.redmap

import android.app.Application
import android.graphics.Bitmap
import android.content.Context
import android.net.Uri
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.interfaces.IDependencyProxy
import com.lorvodex.redmap.spi.IUserService
import com.lorvodex.redmap.utils.FrescoUtil
import com.lorvodex.redmap.utils.JumpNavigationController
import com.lorvodex.redmap.utils.RnMapEnv
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.XYMapConfig
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.qmap.XYQMapViewFactory
import com.lorvodex.xymap.service.BitmapCallback
import com.lorvodex.xymap.service.Cancellable
import com.lorvodex.xymap.service.DialogService
import com.lorvodex.xymap.service.ImageLoaderService
import com.lorvodex.xymap.service.MapHostServices
import com.lorvodex.xymap.service.NavigationService
import com.lorvodex.xymap.service.PermissionService
import com.lorvodex.xymap.service.UserInfoService
import io.reactivex.android.schedulers.AndroidSchedulers

object MapInit {
    fun init(application: Application, isDebug: Boolean, isGp: Boolean) {
        XHSLog.debugAppLog("MapInit", "init RnMap, isDebug=$isDebug, isGp=$isGp")
        RnMapEnv.setEnabled(isDebug)
        RnMapEnv.setVerbose(isGp)
        // The builder options chained after MapHostServices set the view factory, the caching and
        // logging switches, and the limit value. The built config is then passed once to
        // XYMap.init.
        XYMap.init(
            XYMapConfig.Builder(application, services = MapHostServices(
                permissionService = object : PermissionService {
                    override fun requestPermissions(
                        context: Any,
                        permissions: Array<String>,
                        onGranted: () -> Unit,
                        onDenied: (() -> Unit)?
                    ) {
                        // A new ServiceLoader lookup runs on every request. If no IDependencyProxy
                        // is registered, neither callback fires, so a caller waiting on onGranted
                        // or onDenied gets no answer. onDenied is optional, which is why it is
                        // invoked through a safe call.
                        ServiceLoader.create(IDependencyProxy::class.java).getService()?.execWithPermission(
                            context,
                            permissions,
                            onGranted = {
                                onGranted()
                            },
                            onNotGranted = {
                                onDenied?.invoke()
                            }
                        )
                    }
                },
                imageLoaderService = object : ImageLoaderService {
                    override fun loadImage(
                        url: String,
                        width: Int,
                        height: Int,
                        callback: BitmapCallback
                    ): Cancellable {
                        // A width or height of zero or less means no target size. In that case the
                        // bitmap is read through the Fresco cache path at ratio 1 in ARGB_8888.
                        // Otherwise loadBitmap decodes it at the requested size. For example,
                        // 0x200 takes this branch and 100x200 takes the else branch.
                        return if (width <= 0 || height <= 0) {
                            // observeOn moves both the result and the error onto the main thread,
                            // so BitmapCallback is always called there on this path.
                            val observable = FrescoUtil.getBitmapFromFrescoCacheObservable(
                                uri = Uri.parse(url),
                                targetSizeRatio = 1,
                                bitmapConfig = Bitmap.Config.ARGB_8888
                            ).observeOn(AndroidSchedulers.mainThread())
                            val disposable = observable.subscribe(
                                {
                                    callback.onSuccess2(it!!)
                                },
                                {
                                    callback.onFail(it!!)
                                }
                            )
                            // Both branches wrap their disposable in a Cancellable. This lets the
                            // caller stop a load the same way whichever branch started it.
                            Cancellable {
                                disposable.dispose()
                            }
                        } else {
                            val disposable = FrescoUtil.loadBitmap(
                                url, width, height, object : FrescoUtil.Callback<Bitmap> {
                                    override fun onSuccess(result: Bitmap) {
                                        callback.onSuccess2(result)
                                    }

                                    override fun onFail(throwable: Throwable) {
                                        callback.onFail(throwable)
                                    }
                                }
                            )
                            Cancellable {
                                disposable.dispose()
                            }
                        }
                    }
                },
                dialogService = object : DialogService {
                    // showDialog draws nothing itself. It passes the context and flag to
                    // updateMapMode on the proxy, and it is a no-op when no proxy is registered.
                    override fun showDialog(context: Context, isR18: Boolean) {
                        ServiceLoader.create(IDependencyProxy::class.java).getService()?.updateMapMode(context, isR18)
                    }
                },
                userInfoService = object : UserInfoService {
                    override fun getUserAvatarUrl(): String? {
                        return ServiceLoader.create(IUserService::class.java).getService()?.getUserName()
                    }
                },
                navigationService = object : NavigationService {
                    override fun navigate(
                        context: Context,
                        startPos: XYLatLng,
                        endPos: XYLatLng,
                        startName: String,
                        endName: String,
                        onNavigationItemClick: ((navi: String) -> Unit)?,
                        onNotInstalledApp: (() -> Unit)?
                    ) {
                        // A new controller is built for each call. Its listener only relays the
                        // item-click and not-installed events to the optional lambdas, so a null
                        // lambda simply drops that event.
                        val jumpNavigationController = JumpNavigationController(context, object :
                            JumpNavigationController.OnJumpNavigationListener {
                            override fun onNavigationItemClick(itemName: String) {
                                onNavigationItemClick?.invoke(itemName)
                            }

                            override fun onNotInstalledApp() {
                                onNotInstalledApp?.invoke()
                            }

                        })
                        jumpNavigationController.navigate(
                            context,
                            startPos,
                            endPos,
                            startName,
                            endName
                        )
                    }
                }
            ))
                .withFactory(XYQMapViewFactory())
                .withCacheEnabled(RnMapEnv.isEnabled())
                .withLogEnabled(RnMapEnv.isVerbose())
                .withLimit(RedMapConfigManager.poiQMapStyleId)
                .build()
        )
    }
}
