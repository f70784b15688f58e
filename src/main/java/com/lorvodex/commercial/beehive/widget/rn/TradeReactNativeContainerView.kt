/*
 * Hosts a React Native non-blocking container inside this view, opening a route URL tagged with a
 * per-instance session id and relaying the container's lifecycle callbacks to an optional
 * listener. The inner view is held in rnView, so refresh, bindData and setErrorView do nothing
 * until init has created it. When the force-update config is on, the first successful bundle load
 * rebuilds the container once on the main thread. The rebuild reuses the same init arguments and
 * reapplies the last size recorded by updateContainerSize.
 */
package com.lorvodex.commercial.beehive.widget.rn

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull
import com.lorvodex.rn.spi.IRnBundleCallback
import com.lorvodex.rn.spi.IRnView
import com.lorvodex.rn.spi.IRnViewCallback
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.container.ReactNonBlockContainerUIConfig
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockContainer
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockUtils
import java.util.UUID

/**
 * trade rn容器View
 */
open class TradeReactNativeContainerView constructor(
    context: Context, attrs: AttributeSet? = null
) : IRnView(context, attrs) {

    /** 通过实现ITradeReactNativeContainerView监听一些动作和生命周期变化 */
    private var listener: ITradeReactNativeContainerView? = null
    /**
     * Stays null until init runs, and is null again briefly during a rebuild; the forwarding
     * methods skip their call while it is null, and init uses a non-null value to refuse a second
     * setup.
     */
    private var rnView: IRnView? = null
    private var imageView: XYImageView? = null

    /** 记录容器的大小 */
    private var containerSize: Pair<Int, Int> = Pair(-1, -1)

    /** 是否更新rn */
    val rnForceUpdate: Boolean by lazy {
        // Read from the config center with a default of true; being lazy, it is fetched once per
        // instance, at its first use in the bundle callback.
        getDefaultCenter().getValueJustOnceNotNull("trade_rn_force_update", true)
    }
    /** 每次rn页面打开唯一表示 */
    private val sessionId by lazy { UUID.randomUUID().toString() }

    private var targetUrl: String = ""
    private var cachedUrl: String = ""

    /** 和rn通讯的桥梁name */
    private val bridgeName = "trade_rnview_bridge"
    /** 和vision通讯的事件name(rn->vision) */
    private val rnToVisionEventName = "rnview_to_vision_event"
    /** 和vision通讯的事件name(vision->rn) */
    private val visionToRnEventName = "vision_to_rnview_event"

    /** sessionId的key */
    private val sessionIdKey = "trade_rnview_session_id"

    /** 是否初始化 */
    private var initialized: Boolean? = false

    fun buildTargetUrl(originUrl: String, takeoverContainerRemoval: Boolean, builderBlock: ((Uri.Builder.() -> Unit)?)): String {
        val uri = if(originUrl.isEmpty()) "" else Uri.parse(originUrl).buildUpon()
                .appendQueryParameter(sessionIdKey, sessionId).also {
                    if(takeoverContainerRemoval) {
                        it.appendQueryParameter("takeoverContainerRemoval", "true")
                    }
                    builderBlock?.invoke(it)
                }.toString()
        return uri
    }

    override fun refresh() {
        XHSLog.infoAppLog("TradeReactNativeContainerView", "destroyRnView")
        rnView?.refresh()
    }

    override fun bindData(payload: Map<String, Any>) {
        XHSLog.infoAppLog("TradeReactNativeContainerView", "sendCrossPlatformEvent payload = $payload")
        rnView?.bindData(payload)
    }

    /**
     * 初始化
     * @param targetUrl 开启的rn路由
     * @param listener 通过回调share数据
     */
    fun init(targetUrl: String, listener: ITradeReactNativeContainerView? = null, takeoverContainerRemoval: Boolean = false, builder: ((Uri.Builder) -> Unit)? = null) {
        // A non-null rnView means setup has already happened, so repeated calls only log a
        // warning. The rebuild path clears rnView first so that it can get past this check.
        if(rnView == null) {
            this.listener = listener
            val config = ReactViewNonBlockUtils.parseDeeplinkConfig(
                buildTargetUrl(targetUrl, takeoverContainerRemoval, builder)
            )
            // Zero-sized child params are applied to the container through updateConfig further
            // down, before it is added.
            config.childParams = ReactNonBlockContainerUIConfig(0, 0, null, null)
            // Each callback logs, then passes this outer view to the listener; when no listener
            // was given, the events are only logged.
            val reactViewCallback = object : IRnViewCallback {

                override fun onFcpFinish() {
                    XHSLog.infoAppLog("TradeReactNativeContainerView", "onFcpFinish")
                    this@TradeReactNativeContainerView.listener?.onFcpFinish(this@TradeReactNativeContainerView)
                }

                override fun onFpFinish() {
                    XHSLog.infoAppLog("TradeReactNativeContainerView", "onFpFinish")
                    this@TradeReactNativeContainerView.listener?.onFpFinish(this@TradeReactNativeContainerView)
                }

                override fun dismissLoading() {
                    XHSLog.infoAppLog("TradeReactNativeContainerView", "dismissLoading")
                    this@TradeReactNativeContainerView.listener?.onDismissLoading(this@TradeReactNativeContainerView)
                }

                override fun showLoading() {
                    XHSLog.infoAppLog("TradeReactNativeContainerView", "showLoading")
                    this@TradeReactNativeContainerView.listener?.onShowLoading(this@TradeReactNativeContainerView)
                }

                override fun errorViewWillShow() {
                    XHSLog.infoAppLog("TradeReactNativeContainerView", "errorViewWillShow")
                    this@TradeReactNativeContainerView.listener?.onErrorViewWillShow(this@TradeReactNativeContainerView)
                }

                override fun containerDidRemove() {
                    XHSLog.infoAppLog("TradeReactNativeContainerView", "containerDidRemove")
                    this@TradeReactNativeContainerView.listener?.onContainerRemoved(this@TradeReactNativeContainerView)
                }
            }

            val reactViewBundleCallback = object : IRnBundleCallback {
                override fun onResult(status: Boolean) {
                    // The rebuild happens only once per instance, because initialized is set
                    // before posting; failed loads never trigger it, and neither does the rebuilt
                    // container's own load.
                    if (rnForceUpdate && status && initialized != true){
                        initialized = true
                        // 强制更新时在主线程重建容器
                        UIHandler.post {
                            // Order matters: refresh the old container, detach it, and clear
                            // rnView so the init guard passes. Then rebuild with the original
                            // arguments and restore the size. If no size was ever set, the stored
                            // (-1, -1) equals MATCH_PARENT for both dimensions.
                            rnView?.refresh()
                            removeAllViews()
                            rnView = null
                            init(targetUrl, listener, takeoverContainerRemoval, builder)
                            updateContainerSize(containerSize.first, containerSize.second)
                        }
                    }
                    // Fires for every load result, including the one that scheduled the rebuild,
                    // and it runs before that posted rebuild does.
                    this@TradeReactNativeContainerView.listener?.onBundleLoaded(status, this@TradeReactNativeContainerView)
                }
            }

            // The view's context must be an Activity, otherwise this cast throws.
            val reactNonBlockContainer =
                ReactViewNonBlockContainer(context as Activity, config, reactViewCallback, reactViewBundleCallback)
            reactNonBlockContainer.showLoadingView()
            config.childParams?.let {
                reactNonBlockContainer.updateConfig(it)
            }
            rnView = reactNonBlockContainer
            addView(reactNonBlockContainer)

        }else{
            XHSLog.warnAppLog("TradeReactNativeContainerView", "容器已经初始化，不要重复初始化！！！")
        }
    }

    /**
     * 删除容器
     */
    fun removeContainerView() {
        XHSLog.infoAppLog("TradeReactNativeContainerView", "remove ContainerView ")
        // rnView is not cleared here, so calling init on this instance afterwards only logs the
        // warning.
        rnView?.refresh()
        removeAllViews()
        (parent as? ViewGroup)?.removeView(this@TradeReactNativeContainerView)
    }

    /**
     * 更新容器大小
     */
    fun updateContainerSize(width: Int, height: Int) {
        // The size is stored even when there is no inner view yet, so a later rebuild can reapply
        // it.
        containerSize = Pair(width, height)
        XHSLog.infoAppLog("TradeReactNativeContainerView", "updateContainerSize ContainerView " + width + " " + height)
        rnView?.let {
            // The params are written back through the setter so the view is laid out again with
            // the new size.
            val layoutParams = it.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            it.layoutParams = layoutParams
        }
        imageView?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            it.layoutParams = layoutParams
        }
    }

    /**
     * The view is handed to the inner container; before init it is silently ignored.
     */
    override fun setErrorView(view: View) {
        XHSLog.infoAppLog("TradeReactNativeContainerView", "setErrorView")
        rnView?.setErrorView(view)
    }

    companion object
}
