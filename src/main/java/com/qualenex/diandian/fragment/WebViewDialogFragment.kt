/*
 * Hosts a web page in a frameless dialog that fills the width and 90% of the screen height at the
 * bottom. The URL arrives through the constructor and is loaded in onViewCreated, where
 * JavaScript, DOM storage and script-opened windows are enabled. A WebViewClient keeps https links
 * inside the WebView and hands other links to an external app through ACTION_VIEW. The exception
 * is the first such link, which is only swallowed. isFirstLoad is the only state shared with that
 * client, and it is never set back to true.
 */
package com.qualenex.diandian.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogWebviewFragmentLayoutBinding
import com.lorvodex.robust.PatchProxy

class WebViewDialogFragment(private val mUrl: String) : DialogFragment() {

    companion object {}

    private  lateinit var binding: DialogWebviewFragmentLayoutBinding

    /**
     * Read and cleared by shouldOverrideUrlLoading; it stays true until the first non-https link
     * is intercepted.
     */
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, WebViewDialogFragment::class.java, 94746)) {
            return
        }
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate, before the dialog is built, so the no-frame style and theme
        // apply to it.
        setStyle(STYLE_NO_FRAME, R.style.FullWidthDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val patchPair = PatchProxy.proxy3Para(inflater, container, savedInstanceState, this, WebViewDialogFragment::class.java, 94744)
        if (patchPair.isSupported) {
            return patchPair.result as View
        }
        binding = DialogWebviewFragmentLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        if (PatchProxy.proxyVoid0Para(this, WebViewDialogFragment::class.java, 94747)) {
            return
        }
        super.onStart()
        // 自定义布局：占满宽度，高度为屏幕的90%，底部显示
        dialog?.window?.apply {
            // Example: a display 2000 px tall gives a dialog 1800 px high.
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (resources.displayMetrics.heightPixels * 0.9).toInt()
            )
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid2Para(view, savedInstanceState, this, WebViewDialogFragment::class.java, 94745)) {
            return
        }
        super.onViewCreated(view, savedInstanceState)

        binding.webView.run {
            loadUrl(mUrl)
            setBackgroundColor(ContextCompat.getColor(view.context, R.color.capaTransparent))
            settings.javaScriptEnabled = true  // 启用JavaScript（如有需要）
            settings.domStorageEnabled = true // 启用DOM存储
            settings.javaScriptCanOpenWindowsAutomatically = true

            // 设置WebViewClient，拦截URL跳转
            webViewClient = object : WebViewClient() {
                // 拦截URL加载（兼容Android 7.0+）
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val patchPair = PatchProxy.proxy2Para(view, request, this, javaClass, 94940)
                    if (patchPair.isSupported) {
                        return patchPair.result as Boolean
                    }

                    // A null request or URL returns false, leaving the load to the WebView.
                    val url = request?.url?.toString() ?: return false

                    // 非https开头的链接交给外部应用打开
                    return if (!url.startsWith("https")) {
                        try {
                            // Example: given two non-https links in turn, the first returns true
                            // and opens nothing, and the second launches an ACTION_VIEW intent.
                            if (isFirstLoad) {
                                // 第一次遇到的非https链接只拦截，不打开
                                isFirstLoad = false
                                return true
                            }
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            // When the fragment has no context, nothing is started but true is
                            // still returned.
                            this@WebViewDialogFragment.context?.startActivity(intent)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // On failure, such as when no app can handle the intent, returning
                            // false lets the WebView try to load the URL itself.
                            false
                        }
                    } else {
                        // 普通H5链接，在WebView内加载
                        false
                    }
                }
            }
        }
    }
}
