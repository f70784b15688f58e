/*
 * Shows the page named by the "h5_url" intent extra in a WebView, with a progress bar and a close
 * button, sliding in from the right. onCreate plays the enter animation and inflates the layout.
 * initWebView then loads the URL, applies the settings and installs a chrome client for progress
 * and a view client for navigation. The view client keeps any URL starting with "http" inside the
 * WebView and hands other schemes to the system through ACTION_VIEW. Links with auto_launch_app
 * parameters are blocked without opening. Closing finishes the activity with a slide-out that
 * matches the enter animation.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.qualenex.common.view.hideIf
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityNoteWebViewBinding
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class NoteWebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityNoteWebViewBinding
    private val logTag = "dian-NoteWebViewActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(
                savedInstanceState,
                this,
                NoteWebViewActivity::class.java,
                91365
            )
        ) {
            return
        }
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the slide-in plays as the screen opens; the close button
        // plays the matching slide-out.
        overridePendingTransition(R.anim.slide_in_right, R.anim.capa_anim_hold)
        binding = ActivityNoteWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initWebView()
    }

    /**
     * Reports true unless PatchProxy supplies a result.
     */
    override fun useCustomTransition(): Boolean {
        val patchProxyResult = PatchProxy.proxy0Para(
            this,
            NoteWebViewActivity::class.java,
            91366
        )
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else true
    }

    private fun initWebView() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NoteWebViewActivity::class.java,
                91367
            )
        ) {
            return
        }
        val webView = binding.webView
        // Without the extra nothing is loaded and the WebView stays blank.
        intent.getStringExtra("h5_url")?.let {
            XHSLog.infoAppLog(logTag, "NoteWebViewActivity initView: url: $it ")
            webView.loadUrl(it)
        }
        // A transparent background lets the activity's backdrop show through until the page
        // paints.
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.capaTransparent))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Lets an https page pull http resources instead of blocking them.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (PatchProxy.proxyVoid2Para(
                        view,
                        newProgress,
                        this,
                        this::class.java,
                        92407
                    )
                ) {
                    return
                }
                binding.progressBar.progress = newProgress
                // The bar tracks each progress value; hideIf gets true only at 100, when loading
                // is complete.
                binding.progressBar.hideIf(newProgress == 100)
                super.onProgressChanged(view, newProgress)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val patchProxyResult = PatchProxy.proxy2Para(
                    view,
                    request,
                    this,
                    this::class.java,
                    90676
                )
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result as Boolean
                }
                // Returning true while the activity is closing stops the WebView from navigating.
                if (isFinishing || isDestroyed) {
                    XHSLog.infoAppLog(logTag, "Activity is finishing, shouldOverrideUrlLoading ignore URL loading")
                    return true
                }
                // A request without a URL returns false, so the WebView handles it normally.
                val url = request?.url?.toString() ?: return false
                XHSLog.infoAppLog(logTag, "shouldOverrideUrlLoading: $url")
                // 非 http(s) 链接交给系统打开，自动拉起 App 的链接只拦截不打开
                return if (url.startsWith("https") || url.startsWith("http")) {
                    false
                } else {
                    val isAutoVideo = url.contains("launch_method=auto_launch_app") || url.contains("launch_strategy=auto_launch_app")
                    if (!isAutoVideo) {
                        // startActivity throws when no app can open the scheme; the error is only
                        // printed and true is still returned.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return true
                }
            }
        }

        // Finishing before overridePendingTransition gives the exit its slide_out_right animation.
        binding.ivClose.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, NoteWebViewActivity::class.java, 91368)) {
                return@setOnClickListener
            }
            finish()
            overridePendingTransition(R.anim.capa_anim_hold, R.anim.slide_out_right)
        }
    }
}
