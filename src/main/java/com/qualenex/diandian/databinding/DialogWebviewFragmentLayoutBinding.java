/*
 * Binds the dialog_webview_fragment_layout layout, whose RoundConstraintLayout root must contain a
 * WebView. inflate creates the tree and hands the root to bind. Bind finds the web view by id or
 * throws naming the id; getRoot returns the bound root. Each public method yields PatchProxy's
 * result instead of its own when the proxy reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogWebviewFragmentLayoutBinding implements ViewBinding {
    @NonNull
    public final RoundConstraintLayout rootView;

    @NonNull
    public final WebView webView;

    /**
     * Stores the views unchecked; bind is the path that makes sure webView lies under rootView.
     */
    public DialogWebviewFragmentLayoutBinding(@NonNull RoundConstraintLayout rootView,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DialogWebviewFragmentLayoutBinding.class, 88298);
        if (result.isSupported) {
            return (RoundConstraintLayout) result.result;
        }
        return rootView;
    }

    @NonNull
    public static DialogWebviewFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DialogWebviewFragmentLayoutBinding.class, 88300);
        if (result.isSupported) {
            return (DialogWebviewFragmentLayoutBinding) result.result;
        }
        // Inflating with attachToRoot false returns the layout root for bind; when attachToParent
        // is true, parent must be non-null so that addView can run.
        View root = inflater.inflate(R.layout.dialog_webview_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogWebviewFragmentLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogWebviewFragmentLayoutBinding.class, 88301);
        if (result.isSupported) {
            return (DialogWebviewFragmentLayoutBinding) result.result;
        }

        // With a single required child, the missing-view case throws right here instead of using a
        // labeled block.
        int id = R.id.webView;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a RoundConstraintLayout, otherwise this cast throws ClassCastException
        // after the web view was found.
        return new DialogWebviewFragmentLayoutBinding((RoundConstraintLayout) rootView, webView);
    }
}
