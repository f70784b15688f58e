/*
 * Gives typed access to the views of the dialog_rn_panel layout under its FrameLayout root: a back
 * text, a panel container, a grabber, a scrim, an rn_content host and a CoordinatorLayout sheet
 * host. inflate builds the tree and hands its root to bind, which resolves six child ids in order.
 * bind then builds the binding or throws naming the first missing id. getRoot, inflate and bind
 * each return a supported PatchProxy result instead of running their own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * RN 面板弹窗 ViewBinding。
 *
 * 用于访问 React Native 面板容器和相关控件。
 */
public class DialogRnPanelBinding implements ViewBinding {

    // 根布局
    @NonNull public final FrameLayout rootLayout;
    // 面板返回按钮
    @NonNull public final TextView backText;
    // 面板容器
    @NonNull public final FrameLayout panelContainer;
    // 拖拽把手
    @NonNull public final View grabberView;
    // 遮罩视图
    @NonNull public final View scrimView;
    // React Native 内容宿主
    @NonNull public final FrameLayout rnContent;
    // 面板的 CoordinatorLayout 容器
    @NonNull public final CoordinatorLayout sheetHost;

    /**
     * Stores the views unchecked; bind passes the FrameLayout root itself as rootLayout.
     */
    public DialogRnPanelBinding(
            @NonNull FrameLayout rootLayout,
            @NonNull TextView backText,
            @NonNull FrameLayout panelContainer,
            @NonNull View grabberView,
            @NonNull View scrimView,
            @NonNull FrameLayout rnContent,
            @NonNull CoordinatorLayout sheetHost) {
        this.rootLayout = rootLayout;
        this.backText = backText;
        this.panelContainer = panelContainer;
        this.grabberView = grabberView;
        this.scrimView = scrimView;
        this.rnContent = rnContent;
        this.sheetHost = sheetHost;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the proxy's result when supported, else the stored root.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogRnPanelBinding.class, 88159);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return this.rootLayout;
    }

    @NonNull
    public static DialogRnPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DialogRnPanelBinding.class, 88161);
        if (proxy.isSupported) {
            return (DialogRnPanelBinding) proxy.result;
        }
        // attachToRoot is false, so parent only informs the root's layout params. When
        // attachToParent is true the root is added by hand, and parent must not be null.
        View root = inflater.inflate(R.layout.dialog_rn_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRnPanelBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogRnPanelBinding.class, 88162);
        if (proxy.isSupported) {
            return (DialogRnPanelBinding) proxy.result;
        }

        int id;
        // id is set before each lookup, so a break leaves it on the first missing view in the
        // order panel_back, panel_container, panel_grabber, panel_scrim, rn_content, sheet_host.
        // The grabber and scrim stay plain Views and are not cast.
        missingId:
        {
            id = R.id.panel_back;
            TextView backText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (backText == null) break missingId;

            id = R.id.panel_container;
            FrameLayout panelContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (panelContainer == null) break missingId;

            id = R.id.panel_grabber;
            View grabberView = ViewBindings.findChildViewById(rootView, id);
            if (grabberView == null) break missingId;

            id = R.id.panel_scrim;
            View scrimView = ViewBindings.findChildViewById(rootView, id);
            if (scrimView == null) break missingId;

            id = R.id.rn_content;
            FrameLayout rnContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (rnContent == null) break missingId;

            id = R.id.sheet_host;
            CoordinatorLayout sheetHost = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (sheetHost == null) break missingId;

            // Reached only when all six lookups succeed; the root cast throws ClassCastException
            // if the layout root is not a FrameLayout.
            return new DialogRnPanelBinding(
                    (FrameLayout) rootView,
                    backText,
                    panelContainer,
                    grabberView,
                    scrimView,
                    rnContent,
                    sheetHost
            );
        }
        // getResourceName turns the id into its full name for the exception message. For example,
        // a layout lacking rn_content reports that id after the first four lookups passed.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
