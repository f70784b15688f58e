package com.zenlafen.web.sdk.internal.interfaces;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.external.interfaces.IR1WebViewExtension;
import com.zenlafen.web.sdk.webkit.DownloadListener;
import com.zenlafen.web.sdk.webkit.ValueCallback;
import com.zenlafen.web.sdk.webkit.WebView;
import com.zenlafen.web.sdk.webkit.WebViewRenderProcess;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * WebView operations over IR1 types. Clients, settings and history use IR1 interfaces, while hit
 * tests, find listeners and visual state callbacks use sdk WebView nested types.
 */
public interface IR1WebViewBase {
    /**
     * Holds the WebView handed to a message recipient. Get and set are synchronized, so a value
     * set on one thread is seen by a reader on another.
     */
    public static class WebViewTransport {
        private IR1WebViewBase mWebview;

        /**
            Obtains the WebView the transport is currently associated with.

            @return a WebView specified by a call to {@link #setWebView}.
         */
        public synchronized @Nullable IR1WebViewBase getWebView() {
            return mWebview;
        }

        /**
            Associates a WebView with this transport.

            @param webview the WebView to transport to the message recipient
         */
        public synchronized void setWebView(@Nullable IR1WebViewBase webview) {
            mWebview = webview;
        }
    }

    /**
        Returns the view that displays the zoom controls.

        @return the view that displays the zoom controls
     */
    View getZoomControls();
    /**
        Performs zoom in in this WebView.

        @return true if zoom in succeeds, false if no zoom changes
     */
    boolean zoomIn();

    /**
        Performs zoom out in this WebView.

        @return true if zoom out succeeds, false if no zoom changes
     */
    boolean zoomOut();

    /**
        Shows the find dialog, if necessary.

        @param text the text to find
        @param showIme whether to show an IME
        @return {@code true} if the find dialog is shown, {@code false} otherwise
     */
    @Deprecated
    boolean showFindDialog(@Nullable String text, boolean showIme);

    /**
        Register the interface to be used when a find-on-page operation
        completes.

        @param listener the find listener
     */
    void setFindListener(@Nullable WebView.FindListener listener);

    /**
        Highlights and scrolls to the next match found by a previous find.

        @param forward the direction to search
     */
    void findNext(boolean forward);

    /**
        Find all instances of find on the page and highlight them.

        @param find the string to find
        @return the number of occurances of the String "find" that were found
     */
    @Deprecated
    int findAll(String find);

    /**
        Find all instances of find on the page and highlight them,
        asynchronously.

        @param find the string to find.
     */
    void findAllAsync(@NonNull String find);

    /**
     * Deprecated together with setHttpAuthUsernamePassword below. The result may be null.
     */
    @Deprecated
    @Nullable String[] getHttpAuthUsernamePassword(String host, String realm);

    @Deprecated
    void setHttpAuthUsernamePassword(String host, String realm,
                                     String username, String password);

    /**
        Destroy the internal state of the WebView.
     */
    void destroy();

    /**
     * name is the name under which object is visible to page scripts. removeJavascriptInterface
     * takes the same name.
     */
    void addJavascriptInterface(@NonNull Object object, @NonNull String name);

    void removeJavascriptInterface(@NonNull String interfaceName);

    void stopLoading();

    void reload();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    /**
     * steps is negative to go back and positive to go forward. canGoBackOrForward checks the same
     * count that goBackOrForward uses.
     */
    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    boolean isPrivateBrowsingEnabled();

    int computeHorizontalScrollRange();

    void clearMatches();

    int computeHorizontalScrollOffset();

    @Deprecated
    void setPictureListener(PictureListener listener);

    interface PictureListener {
        /**
            Used to provide notification that the WebView's picture has changed.

            @param view the WebView that owns the listener
            @param picture the new picture
         */
        @Deprecated
        void onNewPicture(IR1WebViewBase view, @Nullable Picture picture);
    }

    void loadData(@NonNull String data, @Nullable String mimeType, @Nullable String encoding);

    /**
     * baseUrl resolves relative links in data, and historyUrl is the entry recorded in history.
     */
    void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data,
                                    @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl);

    /**
     * resultCallback may be null when the result is not needed.
     */
    void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback);

    void saveWebArchive(@NonNull String filename);

    /**
     * With autoname true, basename is treated as a directory and a file name is chosen for it.
     * callback may be null.
     */
    void saveWebArchive(@NonNull String basename, boolean autoname, @Nullable ValueCallback<String> callback);

    /**
     * postData is sent as the request body of a POST to url.
     */
    void postUrl(@NonNull String url, @NonNull byte[] postData);

    /**
     * The headers are added to this request only.
     */
    void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders);

    void loadUrl(@NonNull String url);

    /**
        Sets the WebViewClient that will receive various notifications and
        requests. This will replace the current handler.

        @param client an implementation of WebViewClient

        @see #getWebViewClient
     */
    void setWebViewClient(@NonNull IR1WebViewClient client);


    /**
     * Pairs with setWebViewClient, which replaces any earlier client.
     */
    IR1WebViewClient getWebViewClient();


    void setNetworkAvailable(boolean networkUp);

    /**
        Save the state of this WebView.

        @param outState the Bundle to store this WebView's state
        @return the back/forward list used to save the state, or null
        @see #savePicture
        @see #restorePicture
     */
    @Nullable
    IR1WebBackForwardList saveState(@NonNull Bundle outState);

    /**
        Restore the state of this WebView.

        @param inState the incoming Bundle of state
        @return the restored back/forward list or null if restoreState failed
        @see #savePicture
        @see #restorePicture
     */
    @Nullable
    IR1WebBackForwardList restoreState(@NonNull Bundle inState);

    /**
        Saves the current display data to the Bundle given. Used in conjunction
        with {@link #saveState}.

        @param b a Bundle to store the display data
        @param dest the file to store the serialized picture data
        @return true if the picture was successfully saved
     */
    boolean savePicture(Bundle b, File dest);

    /**
        Restores the display data that was saved in {@link #savePicture}. Used
        in conjunction with {@link #restoreState}.

        @param b a Bundle containing the saved display data
        @param src the file where the picture data was stored
        @return true if the picture was successfully restored
     */
    boolean restorePicture(Bundle b, File src);

    void setBackgroundColor(int color);

    View getView();

    /**
     * Pairs with onPause. JavaScript timers are paused and resumed separately through pauseTimers
     * and resumeTimers.
     */
    void onResume();

    /**
        Get the WebChromeClient.

        @return the WebChromeClient
     */
    IR1WebChromeClient getWebChromeClient();

    /**
        Register the interface to be used when content can not be handled by
        the rendering engine, and should be downloaded instead. This will replace
        the current handler.

        @param listener an implementation of DownloadListener
     */
    void setDownloadListener(@Nullable DownloadListener listener);

    /**
        Sets the chrome handler. This will replace the current handler.

        @param client an implementation of WebChromeClient
        @see #getWebChromeClient
     */
    void setWebChromeClient(@Nullable IR1WebChromeClient client);

    /**
        Posts a {@link WebView.VisualStateCallback}, which will be called when
        a subsequent draw occurs.

        @param requestId an id that will be returned to the callback
        @param callback  The callback to be invoked.
     */
    void postVisualStateCallback(long requestId, @NonNull WebView.VisualStateCallback callback);

    /**
     * The two values are read back through getRendererRequestedPriority and
     * getRendererPriorityWaivedWhenNotVisible.
     */
    void setRendererPriorityPolicy(int rendererRequestedPriority,
                                          boolean waivedWhenNotVisible);

    /**
        Returns the requested renderer priority.

        @return int the renderer priority policy currently in effect
     */
    int getRendererRequestedPriority();

    /**
        Returns whether the renderer priority is waived when not visible.
     */
    boolean getRendererPriorityWaivedWhenNotVisible();

    /**
     * Used with dumpViewHierarchyWithProperties, where level is the nesting depth.
     */
    View findHierarchyView(String className, int hashCode);

    void dumpViewHierarchyWithProperties(BufferedWriter out, int level);

    /**
        Requests the anchor or image element URL at the last tapped point.

        @param hrefMsg the message to be placed with the result of the request
     */
    void requestFocusNodeHref(@Nullable Message hrefMsg);

    /**
        Requests the URL of the image last touched by the user.

        @param msg the message to be placed with the result of the request.
     */
    void requestImageRef(@NonNull Message msg);

    /**
        Gets the URL for the current page.

        @return the URL for the current page
     */
    @Nullable String getUrl();

    /**
        Gets the original URL for the current page.

        @return the URL that was originally requested for the current page
     */
    @Nullable String getOriginalUrl();

    /**
        Gets the title for the current page.

        @return the title for the current page
     */
    @Nullable String getTitle();

    /**
        Gets the favicon for the current page.

        @return the favicon for the current page
     */
    @Nullable Bitmap getFavicon();

    @Nullable SslCertificate getCertificate();

    /**
        Gets the height of the HTML content.

        @return the height of the HTML content
     */
    int getContentHeight();

    /** * Gets the width of HTML content.
     *
     * @return the the width of HTML content
     */
    int getContentWidth();

    /**
        Tells this WebView to pause JavaScript timers.
     */
    void pauseTimers();

    /**
     * coef multiplies the current zoom, so 2.0 doubles it.
     */
    void zoomBy(float coef);

    @Deprecated
    float getScale();
    void flingScroll(int velocityX, int velocityY);
    /**
     * Without an executor, the implementation picks the thread for callbacks; the overload below
     * chooses it through executor.
     */
    void setWebViewRenderProcessClient(@Nullable IR1WebViewRenderProcessClient  tmpClient);
    void setWebViewRenderProcessClient(@NonNull Executor executor, @NonNull IR1WebViewRenderProcessClient  tmpClient);
    @Nullable IR1WebViewRenderProcessClient getWebViewRenderProcessClient();
    @Nullable WebViewRenderProcess getWebViewRenderProcess();
    @NonNull IR1WebSettings getSettings();
    @NonNull WebView.HitTestResult getHitTestResult();
    /**
     * Passing true jumps to the page edge instead of moving one page.
     */
    boolean pageUp(boolean top);
    boolean pageDown(boolean bottom);
    /**
     * scaleInPercent of 100 means no scaling.
     */
    void setInitialScale(int scaleInPercent);
    /**
     * The result is never null, unlike saveState and restoreState.
     */
    @NonNull IR1WebBackForwardList copyBackForwardList();
    @NonNull PrintDocumentAdapter createPrintDocumentAdapter(@NonNull String documentName);
    int getProgress();
    /**
     * With includeDiskFiles false, only in-memory cache is cleared.
     */
    void clearCache(boolean includeDiskFiles);
    @Deprecated
    void setVerticalScrollbarOverlay(boolean flag);
    @Deprecated
    boolean overlayVerticalScrollbar();
    @Deprecated
    boolean overlayHorizontalScrollbar();
    @Deprecated
    void setHorizontalScrollbarOverlay(boolean flag);
    int computeVerticalScrollRange() ;
    int computeVerticalScrollOffset();
    int computeVerticalScrollExtent() ;
    void invokeZoomPicker();
    int getVisibleTitleHeight();
    void clearHistory();
    void clearSslPreferences();
    /**
     * The answer is delivered through response rather than returned.
     */
    void documentHasImages(@NonNull Message response);
    void computeScroll();
    void onPause();
    void resumeTimers();

    @Deprecated
    boolean canZoomIn();

    @Deprecated
    boolean canZoomOut();

    @Deprecated
    Picture capturePicture();

    void clearFormData();

    @Deprecated
    void clearView();

    /**
     * The documentName overload above is not deprecated.
     */
    @Deprecated
    PrintDocumentAdapter createPrintDocumentAdapter();

    @Deprecated
    void freeMemory();

    /**
     * Gives access to extra features such as performance timing, JsCodeCache control and
     * whole-page screenshots.
     */
    IR1WebViewExtension getR1WebViewExtension();

    boolean isPaused();

    @Deprecated
    void savePassword(String host, String username, String password);

    @Deprecated
    void setCertificate(SslCertificate certificate);

    @Deprecated
    void setMapTrackballToArrowKeys(boolean setMap);

    void setOnScrollChangeListener(@Nullable View.OnScrollChangeListener listener);
}
