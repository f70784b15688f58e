package com.zenlafen.web.sdk.internal.interfaces;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.webkit.ClientCertRequest;
import com.zenlafen.web.sdk.webkit.HttpAuthHandler;
import com.zenlafen.web.sdk.webkit.RenderProcessGoneDetail;
import com.zenlafen.web.sdk.webkit.SafeBrowsingResponse;
import com.zenlafen.web.sdk.webkit.SslErrorHandler;
import com.zenlafen.web.sdk.webkit.WebResourceError;
import com.zenlafen.web.sdk.webkit.WebResourceRequest;
import com.zenlafen.web.sdk.webkit.WebResourceResponse;

/**
 * R1WebViewClient is an interface to listen for various events occurring in a WebView instance. 
 * Developers can implement this interface to respond or perform actions based on these events. 
 * The events include page navigation, resource loading, error handling, and more.
 */
public interface IR1WebViewClient {

    /**
     * Asks the host application whether the data of a page that was the result of a POST
     * should be resent.
     *
     * @param webView        The WebView that is requesting the resend.
     * @param dontResend     The message to send if the data should not be resent.
     * @param resend         The message to send if the data should be resent.
     */
    void onFormResubmission(IR1WebViewBase webView, Message dontResend, Message resend);

    /**
     * Updates the visited history of the WebView.
     * This method is called by the WebView when a URL is visited or reloaded.
     *
     * @param view        The WebView instance that triggered the update.
     * @param url         The URL that was visited or reloaded.
     * @param isReload    True if the page was reloaded.
     */
    void doUpdateVisitedHistory(IR1WebViewBase view, String url, boolean isReload);

    /**
     * Notifies the host application that an SSL error occurred while loading a resource in the WebView.
     *
     * This method is called when there is an SSL error and allows the host application to handle the error 
     * (e.g., by proceeding with the loading or canceling it).
     *
     * @param view    The WebView that triggered the callback because of SSL error.
     * @param handler The SSL error handler to decide whether to proceed or cancel based on the SSL error.
     * @param error   The SSL error object that contains details about the error (e.g., type of error, certificate).
     */
    void onReceivedSslError(IR1WebViewBase view, SslErrorHandler handler, SslError error);

    boolean onRenderProcessGone(IR1WebViewBase view, RenderProcessGoneDetail detail);

    /**
     * Notifies the host application that the content of the given page has become visible.
     *
     * @param view The WebView whose page has become visible.
     * @param url  The URL of the page.
     */
    void onPageCommitVisible(IR1WebViewBase view, String url);

    /**
     * Notifies the host application that a page has finished loading.
     *
     * @param view    The WebView that has finished loading the page.
     * @param url     The URL of the page that has finished loading.
     */
    void onPageFinished(IR1WebViewBase view, String url);

    /**
     * Notifies the host application that a page has started loading.
     *
     * @param view    The WebView that has started loading the page.
     * @param url     The URL of the page that has started loading.
     * @param favicon The favicon for the page if available; otherwise, this may be null.
     */
    void onPageStarted(IR1WebViewBase view, String url, Bitmap favicon);

    /**
     * Notifies the host application that an HTTP error occurred while loading a resource in the WebView.
     *
     * @param view             The WebView that triggered the callback due to an HTTP error.
     * @param request          The HTTP request that caused the error.
     * @param errorResponse    The HTTP response containing the error information.
     */
    void onReceivedHttpError(IR1WebViewBase view, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * Notifies the host application that there was an error while loading a resource in the WebView.
     * This method is deprecated; use `onReceivedError(IR1WebViewBase, WebResourceRequest, WebResourceError)`.
     *
     * @param view        The WebView that triggered the callback because of the error.
     * @param errorCode   The error code.
     * @param description A human-readable string describing the error.
     * @param failingUrl  The URL that failed to load.
     */
    @Deprecated
    void onReceivedError(IR1WebViewBase view, int errorCode, String description, String failingUrl);

    /**
     * Notifies the host application that there was an error while loading a resource in the WebView.
     *
     * @param view     The WebView that triggered the callback due to the error.
     * @param request  The request that caused the error.
     * @param error    The WebResourceError object containing details about the error.
     */
    void onReceivedError(IR1WebViewBase view, WebResourceRequest request, WebResourceError error);

    /**
     * Notifies the host application of an unhandled key event.
     *
     * This method is called when a key event is not handled by the WebView.
     * It allows the host application to handle the event manually.
     *
     * @param view     The IR1WebViewBase instance that received the unhandled key event.
     * @param keyEvent The unhandled key event that needs to be processed.
     */
    void onUnhandledKeyEvent(IR1WebViewBase view, KeyEvent keyEvent);

    /**
     * Notifies the host application that the page has been redirected too many times.
     *
     * @param view        The WebView that is loading the page.
     * @param cancelMsg   The message to send if the load should be cancelled.
     * @param continueMsg The message to send if the load should continue.
     */
    @Deprecated
    void onTooManyRedirects(IR1WebViewBase view, Message cancelMsg, Message continueMsg);

    /**
     * Called when an unhandled input event (such as touch or motion events) is encountered.
     *
     * @param view      The IR1WebViewBase instance that received the unhandled event.
     * @param event     The unhandled input event.
     */
    void onUnhandledInputEvent(IR1WebViewBase view, InputEvent event);

    /**
     * Notifies the host application that the scale applied to the WebView has changed.
     *
     * @param view     The WebView whose scale has changed.
     * @param oldScale The old scale factor.
     * @param newScale The new scale factor.
     */
    void onScaleChanged(IR1WebViewBase view, float oldScale, float newScale);

    /**
     * Notifies the host application that the WebView will load the resource specified by the given url.
     *
     * @param view IR1WebViewBase that is initiating the callback.
     * @param url The url of the resource that the WebView is requesting.
     */
    void onLoadResource(IR1WebViewBase view, String url);

    /**
     * Notifies the host application of an SSL client certificate request.
     *
     * It allows the host application to choose whether to cancel the request or to provide a certificate.
     *
     * @param view    The IR1WebViewBase that initiated the callback.
     * @param request The ClientCertRequest object used to manage the client certificate request.
     */
    void onReceivedClientCertRequest(IR1WebViewBase view, ClientCertRequest request);

    /**
     * Notifies the host application that a loading URL has been flagged by Safe Browsing.
     *
     * @param view        The WebView instance that hit the malicious resource.
     * @param request     The resource request resulting in the malicious content load.
     * @param threatType  The threat type determined for the malicious content.
     * @param callback    A callback object that decides whether to proceed or return to a safe state.
     */
    void onSafeBrowsingHit(IR1WebViewBase view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback);

    /**
     * Notifies the host application that an HTTP authentication request is pending and needs to be handled.
     *
     * The host application can provide credentials or cancel the authentication process through the `HttpAuthHandler`.
     *
     * @param view            The WebView instance that initiated the request.
     * @param handler         The object that can handle the HTTP authentication process (provide credentials or cancel).
     * @param host            The host for which the credentials apply.
     * @param realm           The realm associated with the credentials, for which they apply.
     */
    void onReceivedHttpAuthRequest(IR1WebViewBase view, HttpAuthHandler handler, String host, String realm);

    /**
     * Notifies the host application of a resource request and allows the application to return the data.
     *
     * If the host application returns `null`, the WebView will load the resource normally.
     *
     * @param view    The WebView that is requesting the resource.
     * @param url     The URL of the resource being requested.
     * @return A `WebResourceResponse` with the response data to return to the WebView, or `null` if the WebView should proceed with loading the resource.
     */
    @Deprecated
    @Nullable
    WebResourceResponse shouldInterceptRequest(IR1WebViewBase view, String url);

    /**
     * Notifies the host application of a resource request and allows the application to return the data.
     *
     * This method takes a `WebResourceRequest` object, which provides more information about the request. 
     * If the application returns `null`, the WebView will load the resource normally.
     *
     * @param view    The WebView that is requesting the resource.
     * @param request The `WebResourceRequest` object containing information about the request.
     * @return A `WebResourceResponse` with the response data to return to the WebView, or `null` if the WebView should proceed with loading the resource.
     */
    @Nullable
    WebResourceResponse shouldInterceptRequest(IR1WebViewBase view, WebResourceRequest request);

    /**
     * Gives the host application an opportunity to handle a key event before it is dispatched to the WebView.
     *
     * @param view     The WebView that is about to receive the key event.
     * @param keyEvent The key event that is about to be dispatched to the WebView.
     * @return `true` if the host application handles the key event; `false` otherwise.
     */
    boolean shouldOverrideKeyEvent(IR1WebViewBase view, KeyEvent keyEvent);

    /**
     * Provides an opportunity for the host application to handle the URL.
     *
     * This method is called by the webview before it navigates to a URL. This allows the host application to 
     * either terminate the current page load by returning `true`, or let WebView load the URL by returning `false`.
     *
     * @param view    The webview that is navigating to the URL.
     * @param url     The URL to be loaded by WebView.
     * @return `true` if the host application wants to leave the current page and handle the URL,
     *         `false` if WebView should load the URL normally.
     */
    @Deprecated
    boolean shouldOverrideUrlLoading(IR1WebViewBase view, String url);

    /**
     * Provides an opportunity for the host application to handle the URL.
     *
     * This method is similar to `shouldOverrideUrlLoading(IR1WebViewBase, String)` 
     * but takes a `WebResourceRequest` object that provides more details about the request.
     * The return value indicates whether the host application wants to handle the request
     * instead of WebView.
     *
     * @param view    The webview that is navigating to the URL.
     * @param request The `WebResourceRequest` object containing information about the navigation request.
     * @return `true` if the host application wants to handle the request itself,
     *         `false` if WebView should load the URL normally.
     */
    boolean shouldOverrideUrlLoading(IR1WebViewBase view, WebResourceRequest request);

    /**
     * Notifies the host application of a login request.
     *
     * @param view       The IR1WebViewBase instance where the request occurred.
     * @param realmConfig The realm for the login.
     * @param account    The account name, or null if not provided.
     * @param args       Additional arguments for the login process.
     */
    void onReceivedLoginRequest(IR1WebViewBase view, String realmConfig, @Nullable String account, String args);
}
