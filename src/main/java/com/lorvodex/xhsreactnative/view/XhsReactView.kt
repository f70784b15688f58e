/*
 * A React Native root view that reports when content first appears, and that can let a click on an
 * empty root close its Activity. onViewAdded fires a one-time CONTENT_APPEARED marker and the
 * one-shot viewAppearCallback on the first qualifying child. It then calls
 * checkAndCloseRNEmptyView on every child add. That check reads a config flag and the page's deep
 * link, and may install a single click listener that finishes the Activity when the root is empty.
 * Every method first offers the call to PatchProxy and skips its own body when PatchProxy reports
 * the call as supported.
 */
package com.lorvodex.xhsreactnative.view

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.rn.spi.IRNPageRoute
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

open class XhsReactView constructor(context: Context) : ReactRootView(context) {
    /**
     * Stays true until the first child is added with mytag other than "hammer-app", so the marker
     * and callback fire at most once per view; with that tag it never clears.
     */
    private var pendingContentAppeared = true
    /**
     * Passed as the marker tag; the value "hammer-app" suppresses both the marker and
     * viewAppearCallback.
     */
    var mytag: String = ""
    /**
     * Set once the empty-view click listener is installed, so repeated child adds do not register
     * it again.
     */
    private var hasClickListener: Boolean=false
    //为true时onTouchEvent始终返回false，不消费触摸事件
    var nonBlockTouchEvent = false

    /**
     * Invoked once on the first qualifying child add and then nulled, so a callback assigned after
     * that point is not called by onViewAdded.
     */
    var viewAppearCallback: (() -> Unit)? = null

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // A supported PatchProxy result replaces the whole method, including the super call below.
        val result = PatchProxy.proxy1Para(ev, this, XhsReactView::class.java, 71454)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The super handler always runs; nonBlockTouchEvent only changes the value reported to the
        // parent, so the parent may keep dispatching the gesture.
        val res = super.onTouchEvent(ev)
        return if (nonBlockTouchEvent) {
            false
        } else {
            res
        }
    }

    override fun onViewAdded(child: View?) {
        if (PatchProxy.proxyVoid1Para(child, this, XhsReactView::class.java, 71451)) {
            return
        }
        super.onViewAdded(child)
        if (pendingContentAppeared && mytag != "hammer-app") {
            ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED, mytag, rootViewTag)
            pendingContentAppeared = false
            viewAppearCallback?.invoke()
            viewAppearCallback = null
        }
        XHSLog.debug(BusinessType.RN_LOG, "XhsReactView", "onViewAdded child=${child}")
        // Runs on every child add, not just the first; hasClickListener makes repeat calls
        // harmless once the listener exists.
        checkAndCloseRNEmptyView()
    }

    fun checkAndCloseRNEmptyView(){
        if (PatchProxy.proxyVoid0Para(this, XhsReactView::class.java, 71452)) {
            return
        }
        // Defaults to true, so the feature is on unless the config center returns false.
        val on = getDefaultCenter().getValueJustOnceNotNull("rn_close_rn_empty_view", object :TypeToken<Boolean>(){}.type, true)
        if(!on){
            XHSLog.debug(BusinessType.RN_LOG, "XhsReactView", "checkAndCloseRNEmptyView rn_close_rn_empty_view==false")
            return
        }
        // The check only applies when the view's context implements IRNPageRoute; otherwise
        // deepLink is null and the method returns.
        val deepLink = (context as? IRNPageRoute)?.getPageName()
        if(TextUtils.isEmpty(deepLink)){
            XHSLog.debug(BusinessType.RN_LOG, "XhsReactView", "checkAndCloseRNEmptyView deepLink==null")
            return
        }
        try {
            // For a deep link whose query holds enableCloseRNEmptyView=true this yields true; when
            // the parameter is missing it yields false, and "false" or "0" also read as false.
            val enableCloseRNEmptyView = Uri.parse(deepLink).getBooleanQueryParameter("enableCloseRNEmptyView", false)
            if(enableCloseRNEmptyView && !hasClickListener){
                XHSLog.debug(BusinessType.RN_LOG, "XhsReactView", "checkAndCloseRNEmptyView enableCloseRNEmptyView=${enableCloseRNEmptyView} hasCLickListener=$hasClickListener")
                // 点击时若根视图没有子View，则关闭所在Activity
                this@XhsReactView.setOnClickListener { childView ->
                    if (PatchProxy.proxyVoid1Para(childView, null, XhsReactView::class.java, 71455)) {
                        return@setOnClickListener
                    }
                    // The click listener is set on this view, so childView is normally this root;
                    // if the cast fails, the count falls back to 0 and the Activity is finished.
                    val rootView = childView as? ViewGroup
                    val childCount = rootView?.childCount ?: 0
                    if(childCount<=0){
                        XHSLog.debug(BusinessType.RN_LOG, "XhsReactView", "checkAndCloseRNEmptyView page click close by rootView childCount=$childCount")
                        ((childView.context as? Activity))?.finish()
                    }
                }
                // Set only after registration succeeds; if anything above throws, it stays false
                // and the next child add retries.
                hasClickListener=true
            }
        }catch (e:Throwable){
            // Any failure while parsing the link or setting the listener is only printed, so it
            // never breaks view insertion.
            e.printStackTrace()
        }
    }

    /**
     * Drops a pending callback so that a later first child add does not invoke it.
     */
    fun clearViewAppearCallback()  {
        if (PatchProxy.proxyVoid0Para(this, XhsReactView::class.java, 71453)) {
            return
        }
        viewAppearCallback = null
    }

    companion object
}
