/*
 * Shows a web page in a full-screen WebView, taking the start address from the "h5_url" intent
 * extra and an optional title from "title", with a close button that finishes the activity.
 * onCreate inflates the binding before initView configures the WebView. initView attaches a chrome
 * client that drives the progress bar and answers JS prompts, and a view client that keeps
 * navigation in this WebView and reports load errors. For pages whose host and scheme match the
 * start address, the prompt handler builds a JSON object holding the device id. Load failures go
 * through setErrorState, which swaps the WebView for the offline layout, and onDestroy tears the
 * WebView down.
 */
package com.qualenex.diandian.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.webkit.JsPromptResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.utils.WebViewCompat
import com.qualenex.common.view.hideIf
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityWebViewBinding
import org.json.JSONObject

class WebViewActivity : BaseActivity() {
    private lateinit var binding: ActivityWebViewBinding
    private var url = ""

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initView() {
        binding.closeImage.setOnClickListener {
            finish()
        }

        val titleText = intent.getStringExtra("title") ?: ""
        // A missing extra becomes an empty string here, so the title view is hidden both when the
        // extra is absent and when it is empty.
        binding.titleText.showIf(titleText.isNotEmpty())
        binding.titleText.text = titleText

        binding.webView.apply {
            // Without the extra nothing is loaded and the WebView stays blank.
            intent.getStringExtra("h5_url")?.let { loadUrl(it) }
            setBackgroundColor(ContextCompat.getColor(this@WebViewActivity, R.color.capaTransparent))
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Appends a fixed marker to the platform default user agent, so every request from
            // this WebView carries it.
            settings.userAgentString = settings.userAgentString + " AppName/Trik"
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            webChromeClient = object : WebChromeClient() {
                override fun onJsPrompt(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    defaultValue: String?,
                    result: JsPromptResult?
                ): Boolean {
                    // The JSON answer is built only when both checks pass: the prompt's default
                    // value is this exact key, and isTrustedPage finds that the page has the same
                    // host and scheme as the start address.
                    if (defaultValue == "key_fetch_native_info" && isTrustedPage(url)) {
                        val jsonObject = JSONObject()
                        jsonObject.put("phoneNum", "")
                        jsonObject.put("deviceId", DeviceUtils.getDeviceId())
                        result?.confirm(jsonObject.toString())
                    }
                    result?.confirm("")
                    // Returning true tells the WebView the prompt is handled here, so it shows no
                    // dialog of its own.
                    return true
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    binding.webLoadProgress.progress = newProgress
                    // The bar is hidden once a load reports 100.
                    binding.webLoadProgress.hideIf(newProgress == 100)
                    super.onProgressChanged(view, newProgress)
                }
            }

            webViewClient = object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // A failed sub-resource such as an image or script leaves the page on screen.
                    // Only a main-frame failure, or a callback with a null request, switches to
                    // the offline state.
                    if (request?.isForMainFrame == false) {
                        // ignore err
                    } else {
                        setErrorState(true)
                    }
                    super.onReceivedError(view, request, error)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Every link with a non-null URL is loaded again in this same WebView.
                    // Returning true cancels the original navigation, so the page never leaves for
                    // an outside handler.
                    request?.url?.toString()?.apply { loadUrl(this) }
                    return request?.url != null
                }

                // This older overload carries no frame information, so every error it reports
                // switches to the offline state.
                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    setErrorState(true)
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            }
        }
    }

    private fun isTrustedPage(pageUrl: String?): Boolean {
        // Returns false when the start extra is missing or the page URL is null.
        val start = Uri.parse(intent.getStringExtra("h5_url") ?: return false)
        val page = Uri.parse(pageUrl ?: return false)
        // A start address with no host never matches. With the same host but http against https,
        // the result is false. The result is true only when both host and scheme are equal.
        return start.host != null && page.host == start.host && page.scheme == start.scheme
    }

    private fun setErrorState(isError: Boolean) {
        if (isError) {
            // Any load still running is stopped before the offline layout replaces the WebView.
            binding.webView.stopLoading()
        }
        binding.offlineLayout.showIf(isError)
        binding.webView.showIf(!isError)
        binding.webLoadProgress.hideIf(isError)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.capa_activity_alpha_in, R.anim.capa_anim_hold)
        // Runs before the layout is inflated, and so before the WebView is created.
        WebViewCompat.handleWebViewDir(this)

        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView reads binding, so it must run after the inflate above.
        initView()
    }

    override fun onDestroy() {
        try {
            val webView = binding.webView
            webView.stopLoading()
            // Turns off JavaScript and clears history, views and children before destroy. The
            // WebView must not be used after destroy is called.
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }
}
