/*
 * Base class for per-screen bridge logic attached to a web view. Its lifecycle, URL and back-press
 * hooks default to doing nothing or passing values through, so subclasses override only what they
 * need. activityCreate stores the activity and web view in the public fields, which stay null
 * until it runs.
 */
package com.lorvodex.xywebview.interfaces

import android.app.Activity
import android.content.Intent
import com.lorvodex.xywebview.IXYWebView

open class IXYWebViewBridge {

    var baseActivity: Activity? = null
    var xywebview: IXYWebView? = null

    open fun activityCreate(webViewActivity: Activity, webView: IXYWebView, containerInfo: HashMap<String, Any>? = null ) {
        baseActivity = webViewActivity
        xywebview = webView
    }

    open fun onMountBridgeMethod(tag: Any? = null){

    }

    open fun onResume() {

    }

    open fun onResume(resumeType: Int) {
    }


    open fun enableBridge():Boolean {
        return true
    }

    open fun interceptUrlBeforeLoad(url: String): String{
        return url
    }

    /**
     * Returning false leaves back handling to the caller.
     */
    open fun interceptBackPressed(): Boolean {
        return false
    }

    open fun onActivityResult(webView: IXYWebView, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    open fun changeUrl(url:String){

    }

    open fun navigationRightBtnHandle(){

    }

    open fun onPause() {}

    open fun onDestroy() {}

}
