/*
 * Builds a web chrome client on a proxied activity view and checks that it declines the page's
 * file input request when no file chooser is set up.
 */
package com.lorvodex.xywebview.origin

import android.app.Activity
import android.webkit.ValueCallback
import android.webkit.WebView
import com.lorvodex.xywebview.interfaces.IXYWebActView
import java.lang.reflect.Proxy
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Without a file chooser the page's file input is not claimed, so the web view can answer it. */
@RunWith(RobolectricTestRunner::class)
class XYWebChromeClientTest {

    @Test
    fun fileInputIsNotClaimedWithoutFileChooser() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dynamic proxy answers getActivity with the real activity and every other method with
        // null.
        val actView = Proxy.newProxyInstance(IXYWebActView::class.java.classLoader, arrayOf(IXYWebActView::class.java)) { _, method, _ ->
            if (method.name == "getActivity") activity else null
        } as IXYWebActView
        // The client's three other constructor arguments are null.
        val client = XYWebChromeClient(actView, null, null, null)

        // A false return tells the web view that the client did not take the request.
        assertFalse(client.onShowFileChooser(WebView(activity), ValueCallback<Array<android.net.Uri>> {}, null))
    }
}
