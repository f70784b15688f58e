/*
 * Gives typed access to the phone container, title and cancel text of the
 * dialog_phone_select_layout layout, whose root is a RoundLinearLayout. inflate builds the tree
 * and passes its root to bind, which checks three child ids in order. bind then either builds the
 * binding or throws naming the first id it lacks. Each of getRoot, the two inflate overloads and
 * bind returns a PatchProxy result in place of its own work when that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundLinearLayout;

/**
 * 手机号选择弹窗 ViewBinding。
 *
 * 用于访问该弹窗中的号码容器、标题文本和取消按钮。
 */
public class DialogPhoneSelectLayoutBinding implements ViewBinding {

    // 根布局
    @NonNull public final RoundLinearLayout rootLayout;
    // 号码容器
    @NonNull public final LinearLayout phoneContainer;
    // 取消按钮
    @NonNull public final TextView cancelText;
    // 标题文本
    @NonNull public final TextView titleText;

    /**
     * Plain assignment with no checks; bind supplies the root view itself as rootLayout.
     */
    public DialogPhoneSelectLayoutBinding(
            @NonNull RoundLinearLayout rootLayout,
            @NonNull LinearLayout phoneContainer,
            @NonNull TextView cancelText,
            @NonNull TextView titleText
    ) {
        this.rootLayout = rootLayout;
        this.phoneContainer = phoneContainer;
        this.cancelText = cancelText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RoundLinearLayout getRoot() {
        // Returns the proxy's result when supported, otherwise the stored root.
        PatchProxyResult proxy = PatchProxy.proxy0Para(
                this,
                DialogPhoneSelectLayoutBinding.class,
                87850
        );
        if (proxy.isSupported) {
            return (RoundLinearLayout) proxy.result;
        }
        return this.rootLayout;
    }

    /**
     * 直接由 LayoutInflater 构建 Binding。
     */
    @NonNull
    public static DialogPhoneSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, DialogPhoneSelectLayoutBinding.class, 87851);
        if (proxy.isSupported) {
            return (DialogPhoneSelectLayoutBinding) proxy.result;
        }
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * 支持 parent 及 attach 控制的构建方式。
     */
    @NonNull
    public static DialogPhoneSelectLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DialogPhoneSelectLayoutBinding.class, 87852);
        if (proxy.isSupported) {
            return (DialogPhoneSelectLayoutBinding) proxy.result;
        }
        // Passing parent here with attachToRoot false lets it supply layout params. The manual
        // addView then needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_phone_select_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPhoneSelectLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogPhoneSelectLayoutBinding.class, 87853);
        if (proxy.isSupported) {
            return (DialogPhoneSelectLayoutBinding) proxy.result;
        }

        int id;
        // id is updated before every lookup, so a break leaves it on the missing view. With
        // ll_phone_container present but tv_cancel absent, the block breaks at the second step and
        // the message names tv_cancel.
        missingId:
        {
            id = R.id.ll_phone_container;
            LinearLayout phoneContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (phoneContainer == null) break missingId;

            id = R.id.tv_cancel;
            TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) break missingId;

            id = R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            // All three views were found; rootView must be a RoundLinearLayout or the cast throws
            // ClassCastException.
            return new DialogPhoneSelectLayoutBinding(
                    (RoundLinearLayout) rootView,
                    phoneContainer,
                    cancelText,
                    titleText
            );
        }
        // The exception message carries the full resource name of the missing id.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
