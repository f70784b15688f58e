package com.zenlafen.web.sdk.internal.interfaces;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.webkit.ConsoleMessage;
import com.zenlafen.web.sdk.webkit.GeolocationPermissions;
import com.zenlafen.web.sdk.webkit.JsPromptResult;
import com.zenlafen.web.sdk.webkit.JsResult;
import com.zenlafen.web.sdk.webkit.PermissionRequest;
import com.zenlafen.web.sdk.webkit.ValueCallback;
import com.zenlafen.web.sdk.webkit.WebChromeClient;
import com.zenlafen.web.sdk.webkit.WebStorage;

/**
 * Callbacks from web content to the host. They pass an IR1WebViewBase wherever a view is involved.
 */
public interface IR1WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /**
     * Instructs the client to show a prompt to ask the user to set the
     * Geolocation permission state for the specified origin.
     *
     * @param origin   the origin for which Geolocation permissions are
     *                 requested
     * @param callback the callback to indicate whether or not the origin should
     *                 be allowed to use the Geolocation API
     */
    void onGeolocationPermissionsShowPrompt(String origin,
                                            GeolocationPermissions.Callback callback);

    /**
     * Instructs the client to hide the Geolocation permissions prompt.
     */
    void onGeolocationPermissionsHidePrompt();

    /**
     * Tell the client that the WebView requires custom permissions from
     * the application.
     *
     * @param request the PermissionRequest from current web content
     */
    void onPermissionRequest(PermissionRequest request);

    /**
     * Notify the host application that a request for a PermissionRequest has
     * been canceled. Any related UI should therefore be hidden.
     *
     * @param request the PermissionRequest whose associated UI should be hidden.
     */
    void onPermissionRequestCanceled(PermissionRequest request);

    /**
     * Tell the client that a JavaScript execution timeout has occured.
     * And the client may decide whether or not to interrupt the execution.
     *
     * @return whether the JavaScript execution should be interrupted.
     */
    boolean onJsTimeout();

    /**
     * Hands back a single Uri, whereas onShowFileChooser hands back a Uri array.
     */
    void openFileChooser(ValueCallback<Uri> uploadFile,
                         String acceptType,
                         String capture);

    boolean onShowFileChooser(IR1WebViewBase webView,
                              ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * The return value tells whether the client handles the dialog itself and will complete
     * result.
     */
    boolean onJsAlert(IR1WebViewBase view, String url, String message, final JsResult result);

    boolean onJsConfirm(IR1WebViewBase view, String url, String message,
                        final JsResult result);

    boolean onJsPrompt(IR1WebViewBase view, String url, String message, String defaultValue,
                       final JsPromptResult result);

    boolean onJsBeforeUnload(IR1WebViewBase view, String url, String message,
                             final JsResult result);

    /**
     * This overload takes raw fields; the ConsoleMessage overload below returns a boolean.
     */
    void onConsoleMessage(String message, int lineNumber, String sourceID);

    boolean onConsoleMessage(final ConsoleMessage consoleMessage);

    void onProgressChanged(IR1WebViewBase view, int newProgress);

    void onReceivedTitle(IR1WebViewBase view, String title);

    void onReceivedIcon(IR1WebViewBase view, Bitmap icon);

    void onReceivedTouchIconUrl(IR1WebViewBase view, String url,
                                boolean precomposed);

    void onShowCustomView(View view, CustomViewCallback callback);

    void onHideCustomView();

    /**
     * The return value tells whether the client opens the requested window.
     */
    boolean onCreateWindow(IR1WebViewBase view, boolean isDialog,
                           boolean isUserGesture, Message resultMsg);

    void onRequestFocus(IR1WebViewBase view);

    void onCloseWindow(IR1WebViewBase window);

    /**
     * Quota sizes are in bytes, and the new quota is given back through quotaUpdater.
     */
    void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                 long quota, long estimatedDatabaseSize,
                                 long totalQuota,
                                 WebStorage.QuotaUpdater quotaUpdater);

    void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater);

    void getVisitedHistory(ValueCallback<String[]> callback);

    @Nullable
    View getVideoLoadingProgressView();

    @Nullable
    Bitmap getDefaultVideoPoster();
}
