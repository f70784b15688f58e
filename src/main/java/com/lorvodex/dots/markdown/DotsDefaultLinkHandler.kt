package com.lorvodex.dots.markdown

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView
import android.lorvodex.com.spi.dots_agent_page.IDotsRouteService
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.business_framework.action_dispatcher.findActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.apm.DotsAPMTrackerUtils
import com.lorvodex.dots.manager.entranceParams
import com.lorvodex.dots.markdown.DotsLinkHandler.Biz
import com.lorvodex.dots.markdown.stage.quote.DotsQuoteIconSpan
import com.lorvodex.dots.markdown.stage.quote.DotsQuoteTextBackgroundSpan
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.util.completeHalfLink
import com.lorvodex.dots.util.completeLink
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.utils.core.UIUtil
import java.util.Collections
import java.util.WeakHashMap

/**
 * 默认链接处理实现，处理 Dots 默认业务链接。
 */
internal class DotsDefaultLinkHandler(
    private val context: Context,
    lifecycle: Lifecycle? = null,
    private val chatAgentContext: ChatAgentContext? = null,
    private val messageInfoProvider: DotsAIMessageInfoProvider? = null,
) : DotsLinkHandler {
    /**
     * Schemes and host pieces used to choose a route: isInternalScheme matches the four scheme
     * names case-insensitively, while normalizeUrl, isXhsHostLink and toHttpsUrl combine the
     * prefix and domain to recognise and rewrite links for the external app package.
     */
    companion object {
        private const val INTERNAL_SCHEME_REBEKA = "rebeka"
        private const val INTERNAL_SCHEME_XHS_DISCOVER = "xhsdiscover"
        private const val INTERNAL_SCHEME_HTTP = "http"
        private const val INTERNAL_SCHEME_HTTPS = "https"

        private const val XHS_HOST_PREFIX = "xhs://"
        private const val XHS_HOST_DOMAIN = "www.notes.example"

        private const val XHS_APP_LITE_PACKAGE = "com.lorvodex.xhs"

        private const val APM_SCENE_DEFAULT_LINK = "markdown_default"
    }

    /**
     * Nullable so unregisterObserver can drop it and a second call does nothing.
     */
    private var lifecycleObserver: DefaultLifecycleObserver? = null
    /**
     * An explicit lifecycle wins; otherwise the context is used when it is a LifecycleOwner. With
     * neither, no observer is registered and highlights are never reset on resume.
     */
    private val lifecycle: Lifecycle? = lifecycle ?: (context as? LifecycleOwner)?.lifecycle

    /**
     * Weak-keyed set of text views holding an active quote highlight, so a view that is gone can
     * be garbage-collected without being removed by hand.
     */
    private val linkEffectTextViews = Collections.newSetFromMap(WeakHashMap<TextView, Boolean>())

    init {
        lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Each time the owner resumes, every quote highlight set by highlightQuote is
                // cleared. Views stay in the set afterwards, so later resumes revisit them.
                linkEffectTextViews
                    .forEach { textView ->
                        val text = textView.text as? Spanned ?: return@forEach
                        // All spans are fetched and filtered by type, so other span kinds in the
                        // text are left untouched.
                        text.getSpans(0, text.length, Any::class.java)
                            .forEach { span ->
                                when (span) {
                                    is DotsQuoteTextBackgroundSpan -> span.setHighlighted(false)
                                    is DotsQuoteIconSpan -> span.selected = false
                                }
                            }
                        textView.postInvalidate()
                    }
            }
        }
        // Registered during construction; the owner of this handler must call unregisterObserver
        // to detach it.
        lifecycleObserver?.let { this.lifecycle?.addObserver(it) }
    }

    /**
     * Biz values not listed here are ignored. For the three link kinds an empty link is dropped
     * before any routing or reporting happens.
     */
    override fun handle(textView: TextView, biz: Biz, link: String, entityParams: Map<String, Any?>?) {
        when (biz) {
            Biz.COMMON_LINK -> {
                if (link.isNotEmpty()) {
                    trackLink(url = link, bizValue = biz.value)
                }
            }
            Biz.RECOMMEND -> {
                if (link.isNotEmpty()) {
                    val completeLink = addTrackInfo(link)
                    trackLink(url = completeLink, bizValue = biz.value)
                }
            }
            Biz.UNDERLINE -> {
                if (link.isNotEmpty()) {
                    // Underline links take one of two completions, chosen by host in
                    // resolveUnderlineLink.
                    val completeLink = resolveUnderlineLink(link)
                    trackLink(url = completeLink, bizValue = biz.value)
                }
            }
            Biz.QUOTE -> {
                // Quotes run even with an empty link, because the highlight step only needs the id
                // from entityParams.
                highlightQuote(textView = textView, link = link, entityParams = entityParams)
            }
            else -> Unit
        }
    }

    private fun highlightQuote(
        textView: TextView,
        link: String,
        entityParams: Map<String, Any?>?
    ) {
        // Holds the end offset of the matched background span; -1 means nothing matched and no
        // scroll is attempted.
        var initHeight = -1
        // The id must be a boxed Int; any other type, such as a Long, leaves the quote
        // unhighlighted.
        val id = entityParams?.get("id") as? Int
        if (id != null) {
            // 在文本视图的 Span 中和 id 一样的 Span 高亮
            val text = textView.text as? Spanned
            text?.let { spanned ->
                var hasHighlighted = false
                spanned.getSpans(0, spanned.length, Any::class.java).forEach {
                    when (it) {
                        is DotsQuoteTextBackgroundSpan -> {
                            if (it.index == id) {
                                it.setHighlighted(true)
                                // If several background spans share the id, the last one found
                                // decides the scroll target.
                                initHeight = spanned.getSpanEnd(it)
                                hasHighlighted = true
                            }
                        }

                        is DotsQuoteIconSpan -> {
                            if (it.index == id) {
                                it.selected = true
                                hasHighlighted = true
                            }
                        }
                    }
                }
                // A view is tracked and redrawn only when a span actually changed.
                if (hasHighlighted) {
                    this.linkEffectTextViews.add(textView)
                    textView.postInvalidate()
                }
            }
        }
        if (link.isNotEmpty()) {
            val name = entityParams?.get("text") as? String ?: ""
            val completeLink = addTrackInfo(link)
            // The quoted text goes in as "quoted_text", with an empty value when "text" is missing
            // or not a String.
            val uri = Uri.parse(completeLink).buildUpon()
                .appendQueryParameter("quoted_text", name)
            var appendUri = appendEntityParams(uri, entityParams).build()
            // 当 source_count 等于 1 时追加高度判定
            if (isSingleSource(entityParams)) {
                // Appended through appendQueryParam so the raw value 0,0.5 is written straight
                // into the encoded query, e.g. "a=1" becomes "a=1&gesture_height_list=0,0.5"; the
                // judge type is then added through the builder.
                appendUri = appendQueryParam(appendUri, "gesture_height_list", "0,0.5").buildUpon()
                    .appendQueryParameter("gesture_judge_types", "1")
                    .build()
            }
            trackLink(url = appendUri.toString(), bizValue = DotsLinkHandler.Biz.QUOTE.value)
        }
        // Uses textView.layout, so this assumes the view has been laid out by the time the quote
        // is tapped.
        if (initHeight != -1) {
            val initHeightY =
                textView.layout.getLineForOffset(initHeight).let { lineIndex ->
                    textView.layout.getLineBottom(lineIndex)
                }
            var rectYOnScreen = IntArray(2)
            textView.getLocationOnScreen(rectYOnScreen)
            // Screen Y of the bottom of the line that holds the highlighted span's end.
            val highlightRect = initHeightY + (rectYOnScreen[1])
            // Threshold is half the window height minus 20dp. Example: a 2000px window at density
            // 3 gives 1000 - 60 = 940.
            var halfScreenHeight = (UIUtil.getWindowHeight(context)) / 2
            halfScreenHeight -= TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // Scrolls only when the highlight lies below that threshold. With threshold 940 and
            // highlight 1200, the offset is -260 and the page scrolls by 260 to bring it up to the
            // threshold.
            if (halfScreenHeight - highlightRect < 0) {
                val offset = halfScreenHeight - highlightRect
                context.findActionDispatcher()
                    ?.sendAction(
                        DotsPageActivityAction.ScrollByAction(
                            distance = -offset,
                            smooth = true
                        )
                    )
            }
        }
    }

    private fun isSingleSource(entityParams: Map<String, Any?>?): Boolean {
        // Missing or non-Int counts return false, so height judging is added only for exactly one
        // source.
        val sourceCount = entityParams?.get("source_count") as? Int ?: return false
        return sourceCount == 1
    }

    /**
     * Tries three outcomes in order: the in-app route service, then the external app, and finally
     * an unresolved-deeplink report.
     */
    private fun trackLink(url: String, bizValue: String) {
        val normalizedUrl = normalizeUrl(url)
        // When the route service is present, routeInternal always returns true, so every http,
        // https or listed-scheme link stops here.
        if (isInternalScheme(normalizedUrl) && routeInternal(normalizedUrl)) {
            return
        }
        // Reached for links already rewritten to the xhs scheme, or when no route service could be
        // loaded.
        if (isXhsHostLink(normalizedUrl) && openInXhsApp(normalizedUrl)) {
            return
        }
        DotsAPMTrackerUtils.reportUnresolvedDeeplink(
            source = APM_SCENE_DEFAULT_LINK,
            biz = bizValue,
            deeplink = normalizedUrl,
            checkXhsUnavailable = true
        )
    }

    private fun routeInternal(url: String): Boolean {
        // The result of navigateTo is not checked; loading the service is treated as success.
        return ServiceLoader.create(IDotsRouteService::class.java).getService()?.let {
            it.navigateTo(url)
            true
        } ?: false
    }

    private fun openInXhsApp(url: String): Boolean {
        // The https form is tried first; distinct removes the second attempt when the rewrite left
        // the URL unchanged.
        val launchCandidates = listOf(toHttpsUrl(url), url).distinct()
        launchCandidates.forEach { candidate ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(candidate)).apply {
                setPackage(XHS_APP_LITE_PACKAGE)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Any exception during resolve or start counts as not opened, so the next candidate is
            // tried.
            val opened = runCatching {
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                    true
                } else {
                    false
                }
            }.getOrDefault(false)
            if (opened) {
                return true
            }
        }
        return false
    }

    private fun isInternalScheme(url: String): Boolean {
        // A parse failure or a URL without a scheme counts as not internal.
        val scheme = runCatching {
            Uri.parse(url).scheme?.lowercase()
        }.getOrNull() ?: return false
        return when (scheme) {
            INTERNAL_SCHEME_REBEKA,
            INTERNAL_SCHEME_XHS_DISCOVER,
            INTERNAL_SCHEME_HTTP,
            INTERNAL_SCHEME_HTTPS -> true
            else -> false
        }
    }

    private fun normalizeUrl(url: String): String {
        val trimmedUrl = url.trim()
        return when {
            trimmedUrl.startsWith("$XHS_HOST_DOMAIN/") -> {
                "$XHS_HOST_PREFIX$trimmedUrl"
            }
            trimmedUrl.startsWith("http://$XHS_HOST_DOMAIN/") -> {
                trimmedUrl.replaceFirst("http://", XHS_HOST_PREFIX)
            }
            trimmedUrl.startsWith("https://$XHS_HOST_DOMAIN/") -> {
                trimmedUrl.replaceFirst("https://", XHS_HOST_PREFIX)
            }
            else -> trimmedUrl
        }
    }

    private fun isXhsHostLink(url: String): Boolean {
        // When running inside the target package itself, these links are never handed to
        // openInXhsApp.
        if (context.packageName == XHS_APP_LITE_PACKAGE) {
            return false
        }
        val parsedUri = runCatching { Uri.parse(url) }.getOrNull() ?: return false
        return parsedUri.scheme == "xhs" && parsedUri.host == XHS_HOST_DOMAIN
    }

    private fun toHttpsUrl(url: String): String {
        val trimmedUrl = url.trim()
        return when {
            // replace swaps every occurrence of the prefix, not only the leading one.
            trimmedUrl.startsWith("${XHS_HOST_PREFIX}${XHS_HOST_DOMAIN}/") ->
                trimmedUrl.replace(XHS_HOST_PREFIX, "https://")
            trimmedUrl.startsWith("$XHS_HOST_DOMAIN/") ->
                "https://$trimmedUrl"
            else -> trimmedUrl
        }
    }

    private fun resolveUnderlineLink(link: String): String {
        val host = Uri.parse(link).host.orEmpty()
        // A plain substring test: any host containing the letters "rn" gets tracking info; other
        // links are completed from the entrance parameters, or kept as-is when none apply.
        return if (host.contains("rn")) {
            addTrackInfo(link)
        } else {
            chatAgentContext?.entranceParams?.let { entranceParams ->
                entranceParams.completeHalfLink(link) ?: link
            } ?: link
        }
    }

    private fun addTrackInfo(link: String): String {
        // Without a chat agent context, the link is returned unchanged.
        return chatAgentContext?.let {
            it.completeLink(
                link,
                messageInfoProvider?.messageTrackInfo()
            )
        } ?: link
    }

    private fun appendEntityParams(
        uri: Uri.Builder,
        entityParams: Map<String, Any?>?
    ): Uri.Builder {
        // Each key is added only when it is a non-empty String; entity_id is written under the
        // name id_list.
        val entityId = entityParams?.get("entity_id") as? String
        if (!entityId.isNullOrEmpty()) {
            uri.appendQueryParameter("id_list", entityId)
        }
        val entityType = entityParams?.get("entity_type") as? String
        if (!entityType.isNullOrEmpty()) {
            uri.appendQueryParameter("entity_type", entityType)
        }
        return uri
    }

    private fun appendQueryParam(uri: Uri, key: String, value: String): Uri {
        // Builds the query as raw text, so key and value are not percent-encoded.
        var query = "$key=$value"
        val encodedQuery = uri.encodedQuery
        if (!encodedQuery.isNullOrEmpty()) {
            query = "$encodedQuery&${query}"
        }
        return uri.buildUpon().encodedQuery(query).build()
    }

    /**
     * Detaches the resume observer. Calling it again does nothing, and after it runs, highlights
     * stay set until the view itself is redrawn with new text.
     */
    fun unregisterObserver() {
        lifecycleObserver?.let {
            lifecycle?.removeObserver(it)
            lifecycleObserver = null
        }
    }
}
