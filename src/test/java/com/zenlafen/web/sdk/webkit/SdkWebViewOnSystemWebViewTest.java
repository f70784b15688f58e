/*
 * Checks that the SDK WebView, when no R1 core is present, wraps a platform android.webkit.WebView
 * and forwards to it. Settings and loadUrl pass straight through. The SDK WebViewClient and
 * WebChromeClient reach the platform view through adapters, which the tests read back from
 * Robolectric's shadow and call directly, as the platform would.
 */
package com.zenlafen.web.sdk.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkWebViewOnSystemWebViewTest {
    /**
     * Builds a minimal main-frame GET request; a null url becomes Uri.EMPTY instead of being
     * parsed.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            @Override public Uri getUrl() { return url == null ? Uri.EMPTY : Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void withoutTheR1CoreThePageRunsOnTheSystemWebViewAndReachesTheSdkClient() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView webView = new WebView(activity);
        assertFalse(webView.isR1Core());
        android.webkit.WebView system = webView.getSystemWebView();

        webView.getSettings().setJavaScriptEnabled(true);
        // Enabling JavaScript on the SDK settings shows up on the platform view's settings.
        assertTrue(system.getSettings().getJavaScriptEnabled());

        List<String> seen = new ArrayList<>();
        List<WebView> views = new ArrayList<>();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                views.add(view);
                seen.add(url);
                // Returns true only for the xhsdiscover scheme, so the test can see the adapter
                // pass the client's answer back unchanged.
                return url.startsWith("xhsdiscover://");
            }
        });
        webView.loadUrl("https://example.com/page");
        assertEquals("https://example.com/page", Shadows.shadowOf(system).getLastLoadedUrl());

        android.webkit.WebViewClient adapter = Shadows.shadowOf(system).getWebViewClient();
        // Although it is called with the platform view, the adapter must hand the SDK client the
        // wrapping SDK WebView, which assertSame checks below.
        assertTrue(adapter.shouldOverrideUrlLoading(system, request("xhsdiscover://home")));
        assertFalse(adapter.shouldOverrideUrlLoading(system, request("https://example.com/next")));
        // An empty URL is swallowed before the client sees it.
        assertTrue(adapter.shouldOverrideUrlLoading(system, request("")));
        // Only the two non-empty URLs reached the client, in call order.
        assertEquals(List.of("xhsdiscover://home", "https://example.com/next"), seen);
        assertSame(webView, views.get(0));
    }

    @Test
    public void aPageGoingFullscreenHandsTheSdkClientItsCustomView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView webView = new WebView(activity);
        List<View> shown = new ArrayList<>();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                shown.add(view);
            }
        });
        View video = new View(activity);
        // A fullscreen request on the platform chrome client must reach the SDK client with the
        // very same View object.
        Shadows.shadowOf(webView.getSystemWebView()).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(List.of(video), shown);
    }
}
