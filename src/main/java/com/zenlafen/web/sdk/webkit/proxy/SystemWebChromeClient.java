/*
 * Bridges the platform WebView's chrome callbacks to an SDK-level client, so code written against
 * the SDK types never handles android.webkit.WebView or its callback objects. Each override
 * forwards to mWebChromeClient, swaps the platform view argument for the SDK mWebView fixed at
 * construction, and passes return values back unchanged. Outgoing callbacks are wrapped in one of
 * two ways: lambdas that check the platform object for null only when invoked, or bound method
 * references that need it non-null when the call is made. The three nested wrappers let the SDK
 * read platform file-chooser, console and permission objects, and return fixed defaults when the
 * wrapped object is null. Window creation is the one multi-step path, where a relay Message
 * carries the SDK's answer back to the platform.
 */
package com.zenlafen.web.sdk.webkit.proxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import androidx.annotation.Nullable;

/**
 * Adapts platform WebChromeClient callbacks to the SDK WebChromeClient. Each callback hands the
 * SDK client mWebView in place of the platform WebView argument, and wraps platform callbacks and
 * objects in SDK types.
 */
public class SystemWebChromeClient extends android.webkit.WebChromeClient {

    /**
     * Receives every forwarded callback; whatever it returns becomes the platform return value as
     * is.
     */
    private final com.zenlafen.web.sdk.webkit.WebChromeClient mWebChromeClient;
    /**
     * Passed as the view argument in place of any platform WebView a callback names, so one
     * adapter serves exactly one SDK view.
     */
    private final com.zenlafen.web.sdk.webkit.WebView mWebView;

    public SystemWebChromeClient(com.zenlafen.web.sdk.webkit.WebChromeClient webChromeClient,
                                 com.zenlafen.web.sdk.webkit.WebView webView) {
        mWebChromeClient = webChromeClient;
        mWebView = webView;
    }

    @Override
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        return mWebChromeClient.getDefaultVideoPoster();
    }

    @Override
    @Nullable
    public View getVideoLoadingProgressView() {
        return mWebChromeClient.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // The bound method reference evaluates callback immediately and throws
        // NullPointerException if it is null, before the SDK client is reached; a non-null
        // callback gets whatever array the SDK later supplies.
        mWebChromeClient.getVisitedHistory(callback::onReceiveValue);
    }

    @Override
    public void onCloseWindow(android.webkit.WebView window) {
        // The window argument is dropped, and the SDK receives mWebView even if the platform names
        // a different window.
        mWebChromeClient.onCloseWindow(mWebView);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        mWebChromeClient.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Each console message gets a fresh wrapper, and the SDK's boolean goes straight back to
        // the platform.
        return mWebChromeClient.onConsoleMessage(new ConsoleMessageWrapper(consoleMessage));
    }

    @Override
    public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The SDK client puts its own WebView into this transport rather than into the platform
        // transport held in resultMsg.obj.
        com.zenlafen.web.sdk.webkit.WebView.WebViewTransport transport = new com.zenlafen.web.sdk.webkit.WebView.WebViewTransport();
        // The relay message targets the same Handler as resultMsg. When the SDK client sends it,
        // the Handler runs this Runnable instead of handleMessage. The Runnable converts the SDK
        // view to its platform view and only then forwards resultMsg, so the platform sees the new
        // window before it resumes. If the SDK returns false or never sends msg, resultMsg is
        // never sent.
        Message msg = Message.obtain(resultMsg.getTarget(), () -> {
            com.zenlafen.web.sdk.webkit.WebView webView = transport.getWebView();
            // With no view set, resultMsg is still sent, and the platform transport keeps whatever
            // it held.
            if (webView != null) {
                ((android.webkit.WebView.WebViewTransport) resultMsg.obj).setWebView(webView.getSystemWebView());
            }
            resultMsg.sendToTarget();
        });
        // The SDK client reads the transport from obj, mirroring the platform's own
        // window-creation contract.
        msg.obj = transport;
        return mWebChromeClient.onCreateWindow(mWebView, isDialog, isUserGesture, msg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The lambda is built without touching quotaUpdater and checks it only when the SDK calls
        // back, so a null updater simply drops the new quota.
        mWebChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, newQuota -> {
            if (quotaUpdater != null) {
                quotaUpdater.updateQuota(newQuota);
            }
        });
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        mWebChromeClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // origin1 is the origin the SDK answers for and is passed on as given, even if it differs
        // from origin.
        mWebChromeClient.onGeolocationPermissionsShowPrompt(origin, (origin1, allow, retain) -> {
            if (callback != null) {
                callback.invoke(origin1, allow, retain);
            }
        });
    }

    @Override
    public void onHideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        // Each JsResult wrapper forwards cancel and confirm one-to-one and ignores them when the
        // platform result is null; when the SDK returns true, the platform dialog waits for one of
        // these calls.
        return mWebChromeClient.onJsAlert(mWebView, url, message, new com.zenlafen.web.sdk.webkit.JsResult() {
            @Override
            public void cancel() {
                if (result != null) result.cancel();
            }

            @Override
            public void confirm() {
                if (result != null) result.confirm();
            }
        });
    }

    @Override
    public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, JsResult result) {
        return mWebChromeClient.onJsBeforeUnload(mWebView, url, message, new com.zenlafen.web.sdk.webkit.JsResult() {
            @Override
            public void cancel() {
                if (result != null) result.cancel();
            }

            @Override
            public void confirm() {
                if (result != null) result.confirm();
            }
        });
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
        return mWebChromeClient.onJsConfirm(mWebView, url, message, new com.zenlafen.web.sdk.webkit.JsResult() {
            @Override
            public void cancel() {
                if (result != null) result.cancel();
            }

            @Override
            public void confirm() {
                if (result != null) result.confirm();
            }
        });
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt wrapper adds confirm(String), which hands the entered value to the platform
        // result.
        return mWebChromeClient.onJsPrompt(mWebView, url, message, defaultValue, new com.zenlafen.web.sdk.webkit.JsPromptResult() {
            @Override
            public void cancel() {
                if (result != null) result.cancel();
            }

            @Override
            public void confirm() {
                if (result != null) result.confirm();
            }

            @Override
            public void confirm(String value) {
                if (result != null) result.confirm(value);
            }
        });
    }

    @Override
    public boolean onJsTimeout() {
        return mWebChromeClient.onJsTimeout();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // A fresh wrapper is made per call, so the object passed to onPermissionRequestCanceled is
        // not the same instance the SDK received here.
        mWebChromeClient.onPermissionRequest(new PermissionRequestWrapper(request));
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        mWebChromeClient.onPermissionRequestCanceled(new PermissionRequestWrapper(request));
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        mWebChromeClient.onProgressChanged(mWebView, newProgress);
    }

    @Override
    public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
        mWebChromeClient.onReceivedIcon(mWebView, icon);
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        mWebChromeClient.onReceivedTitle(mWebView, title);
    }

    @Override
    public void onReceivedTouchIconUrl(android.webkit.WebView view, String url, boolean precomposed) {
        mWebChromeClient.onReceivedTouchIconUrl(mWebView, url, precomposed);
    }

    @Override
    public void onRequestFocus(android.webkit.WebView view) {
        mWebChromeClient.onRequestFocus(mWebView);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // The same non-null rule for callback applies here. The platform custom view is passed on
        // as given.
        mWebChromeClient.onShowCustomView(view, requestedOrientation, callback::onCustomViewHidden);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // callback must be non-null, because a bound method reference throws NullPointerException
        // when it is created with a null receiver, and the SDK client is never reached in that
        // case.
        mWebChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // filePathCallback must be non-null for the same reason, while a null fileChooserParams is
        // accepted because the wrapper substitutes defaults.
        return mWebChromeClient.onShowFileChooser(mWebView, filePathCallback::onReceiveValue, new FileChooserParamsWrapper(fileChooserParams));
    }

    /**
     * Exposes platform file-chooser parameters through the SDK type; with a null source, each
     * getter returns null, an empty array, 0 or false instead of throwing.
     */
    public static class FileChooserParamsWrapper extends com.zenlafen.web.sdk.webkit.WebChromeClient.FileChooserParams {
        private final WebChromeClient.FileChooserParams mFileChooserParams;

        public FileChooserParamsWrapper(WebChromeClient.FileChooserParams fileChooserParams) {
            mFileChooserParams = fileChooserParams;
        }

        @Override
        public Intent createIntent() {
            if (mFileChooserParams == null) return null;
            return mFileChooserParams.createIntent();
        }

        @Override
        public String[] getAcceptTypes() {
            // An empty array rather than null lets callers loop over accept types without a null
            // check.
            if (mFileChooserParams == null) return new String[0];
            return mFileChooserParams.getAcceptTypes();
        }

        @Nullable
        @Override
        public String getFilenameHint() {
            if (mFileChooserParams == null) return null;
            return mFileChooserParams.getFilenameHint();
        }

        @Override
        public int getMode() {
            if (mFileChooserParams == null) return 0;
            return mFileChooserParams.getMode();
        }

        @Nullable
        @Override
        public CharSequence getTitle() {
            if (mFileChooserParams == null) return null;
            return mFileChooserParams.getTitle();
        }

        @Override
        public boolean isCaptureEnabled() {
            if (mFileChooserParams == null) return false;
            return mFileChooserParams.isCaptureEnabled();
        }
    }

    public static class ConsoleMessageWrapper implements com.zenlafen.web.sdk.webkit.ConsoleMessage {
        private final ConsoleMessage mConsoleMessage;

        public ConsoleMessageWrapper(ConsoleMessage consoleMessage) {
            mConsoleMessage = consoleMessage;
        }

        @Override
        public int lineNumber() {
            // -1 is returned as the line number when there is no wrapped message.
            if (mConsoleMessage == null) return -1;
            return mConsoleMessage.lineNumber();
        }

        @Override
        public String message() {
            if (mConsoleMessage == null) return null;
            return mConsoleMessage.message();
        }

        @Override
        public MessageLevel messageLevel() {
            if (mConsoleMessage == null) return null;
            // Maps between the two enums by constant name; for example, a platform WARNING becomes
            // MessageLevel.valueOf("WARNING"). valueOf throws IllegalArgumentException if the SDK
            // enum has no constant of that name, so the SDK enum must declare every platform name.
            return MessageLevel.valueOf(mConsoleMessage.messageLevel().name());
        }

        @Override
        public String sourceId() {
            if (mConsoleMessage == null) return null;
            return mConsoleMessage.sourceId();
        }
    }

    /**
     * Forwards grant and deny to the platform request; with no request, both do nothing and the
     * getters return null or an empty array.
     */
    public static class PermissionRequestWrapper implements com.zenlafen.web.sdk.webkit.PermissionRequest {
        private final PermissionRequest mPermissionRequest;

        public PermissionRequestWrapper(PermissionRequest permissionRequest) {
            mPermissionRequest = permissionRequest;
        }

        @Override
        public void deny() {
            if (mPermissionRequest == null) return;
            mPermissionRequest.deny();
        }

        @Override
        public Uri getOrigin() {
            if (mPermissionRequest == null) return null;
            return mPermissionRequest.getOrigin();
        }

        @Override
        public String[] getResources() {
            if (mPermissionRequest == null) return new String[0];
            return mPermissionRequest.getResources();
        }

        @Override
        public void grant(String[] resources) {
            if (mPermissionRequest == null) return;
            // The resources array is passed through unchanged.
            mPermissionRequest.grant(resources);
        }
    }
}
