/*
 * Gives typed access to the title, message and two buttons of the dialog_permission_layout layout.
 * inflate creates the view tree and hands its root to bind, which finds the four child views in a
 * fixed order. bind then builds the binding or throws naming the first view that is missing.
 * getRoot, both inflate overloads and bind each first call PatchProxy and return its result
 * instead of running their own body when that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.lorvodex.ui.roudview.RoundTextView;

/**
 * 权限弹窗 ViewBinding。
 * 用于访问权限弹窗中标题、说明、按钮和根布局。
 */
public class DialogPermissionLayoutBinding implements ViewBinding {

    // 弹窗根布局
    @NonNull
    public final RoundConstraintLayout rootLayout;
    // 取消按钮
    @NonNull
    public final RoundTextView cancelButton;
    // 确认按钮
    @NonNull
    public final RoundTextView confirmButton;
    // 说明文本
    @NonNull
    public final TextView messageText;
    // 标题文本
    @NonNull
    public final TextView titleText;

    /**
     * Stores the views as given with no checks; bind passes the inflated root itself as
     * rootLayout.
     */
    public DialogPermissionLayoutBinding(
            @NonNull RoundConstraintLayout rootLayout,
            @NonNull RoundTextView cancelButton,
            @NonNull RoundTextView confirmButton,
            @NonNull TextView messageText,
            @NonNull TextView titleText
    ) {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        // A supported proxy result replaces the stored root as the return value.
        PatchProxyResult proxy = PatchProxy.proxy0Para(
                this,
                DialogPermissionLayoutBinding.class,
                87951
        );
        if (proxy.isSupported) {
            return (RoundConstraintLayout) proxy.result;
        }
        return this.rootLayout;
    }

    /**
     * 直接从 LayoutInflater 构建 Binding。
     */
    @NonNull
    public static DialogPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(
                inflater,
                null,
                DialogPermissionLayoutBinding.class,
                87952
        );
        if (proxy.isSupported) {
            return (DialogPermissionLayoutBinding) proxy.result;
        }
        // Delegates with no parent and attachToParent false, so the returned root is not added to
        // any view group.
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * 支持传入父 ViewGroup 的构建方式。
     */
    @NonNull
    public static DialogPermissionLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToParent is boxed to fit the proxy's object arguments; a supported result skips
        // inflating.
        PatchProxyResult proxy = PatchProxy.proxy3Para(
                inflater,
                parent,
                new Boolean(attachToParent),
                null,
                DialogPermissionLayoutBinding.class,
                87955
        );
        if (proxy.isSupported) {
            return (DialogPermissionLayoutBinding) proxy.result;
        }
        // Inflates with attachToRoot false and attaches manually below. parent may be null only
        // while attachToParent is false, since addView is called on it otherwise.
        View root = inflater.inflate(R.layout.dialog_permission_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogPermissionLayoutBinding.class, 87957);
        if (proxy.isSupported) {
            return (DialogPermissionLayoutBinding) proxy.result;
        }

        int id;
        // The id variable is set before each lookup, so after a break it names the view that was
        // missing. Lookups run tv_cancel, tv_confirm, tv_message, tv_title, and the first absent
        // one is the one reported.
        missingId:
        {
            id = R.id.tv_cancel;
            RoundTextView cancelButton = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) break missingId;

            id = R.id.tv_confirm;
            RoundTextView confirmButton = (RoundTextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) break missingId;

            id = R.id.tv_message;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) break missingId;

            id = R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            // Reached only when all four lookups succeeded; casting rootView fails with
            // ClassCastException if the root is not a RoundConstraintLayout.
            return new DialogPermissionLayoutBinding(
                    (RoundConstraintLayout) rootView,
                    cancelButton,
                    confirmButton,
                    messageText,
                    titleText
            );
        }
        // Turns the stored id into its resource name so the NullPointerException message says
        // which view the layout lacks.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
