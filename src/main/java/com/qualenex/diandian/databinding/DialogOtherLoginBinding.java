/*
 * Gives typed access to the views of the dialog_other_login layout. inflate builds the view tree
 * from that layout and passes its root to bind, which looks up six child ids in a fixed order.
 * bind then either constructs the binding or throws naming the first id it could not find.
 * getRoot, both inflate overloads and bind each start with a PatchProxy call and return its result
 * in place of their own body when that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

/**
 * 其他登录弹窗 ViewBinding。
 *
 * 用于访问弹窗根布局和内部文本、图标控件。
 */
public class DialogOtherLoginBinding implements ViewBinding {

    // 根布局
    @NonNull public final RoundConstraintLayout rootLayout;
    // 关闭按钮
    @NonNull public final GlideImageView closeIcon;
    // 手机号登录图标
    @NonNull public final GlideImageView phoneLoginIcon;
    // 协议图标
    @NonNull public final GlideImageView protocolIcon;
    // 协议区域容器
    @NonNull public final ConstraintLayout protocolLayout;
    // 协议说明文本
    @NonNull public final TextView protocolText;
    // 标题文本
    @NonNull public final TextView titleText;

    /**
     * Stores the given views and checks none of them; bind supplies the inflated root as
     * rootLayout and the located descendants as the rest.
     */
    public DialogOtherLoginBinding(
            @NonNull RoundConstraintLayout rootLayout,
            @NonNull GlideImageView closeIcon,
            @NonNull GlideImageView phoneLoginIcon,
            @NonNull GlideImageView protocolIcon,
            @NonNull ConstraintLayout protocolLayout,
            @NonNull TextView protocolText,
            @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.closeIcon = closeIcon;
        this.phoneLoginIcon = phoneLoginIcon;
        this.protocolIcon = protocolIcon;
        this.protocolLayout = protocolLayout;
        this.protocolText = protocolText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        // When PatchProxy reports isSupported, its result is cast and returned instead of
        // rootLayout; otherwise the stored root comes back unchanged.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogOtherLoginBinding.class, 88532);
        if (proxy.isSupported) {
            return (RoundConstraintLayout) proxy.result;
        }
        return this.rootLayout;
    }

    /**
     * 将布局文件解析成 ViewBinding。
     *
     * @param inflater LayoutInflater
     * @param parent parent view group
     * @param attachToParent 是否附加到 parent
     * @return DialogOtherLoginBinding
     */
    @NonNull
    public static DialogOtherLoginBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The flag is boxed so it can travel through the proxy call with the object arguments; a
        // supported result skips the inflation below.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DialogOtherLoginBinding.class, 88534);
        if (proxy.isSupported) {
            return (DialogOtherLoginBinding) proxy.result;
        }
        // Inflating with attachToRoot false still lets parent supply layout params for the root.
        // Attaching is then done by hand, so passing attachToParent true with a null parent throws
        // a NullPointerException at addView.
        View root = inflater.inflate(R.layout.dialog_other_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Shorthand for inflate(inflater, null, false): the view is created without a parent and left
     * unattached.
     */
    @NonNull
    public static DialogOtherLoginBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, DialogOtherLoginBinding.class, 88533);
        return proxy.isSupported ? (DialogOtherLoginBinding) proxy.result : inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOtherLoginBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogOtherLoginBinding.class, 88535);
        if (proxy.isSupported) {
            return (DialogOtherLoginBinding) proxy.result;
        }

        int id;
        // Each lookup writes its id to id before searching, so breaking out of this block leaves
        // id on the first view that was not found. For example, a layout without iv_phone_login
        // breaks at the second step with id = R.id.iv_phone_login.
        missingId:
        {
            id = R.id.iv_close;
            GlideImageView closeIcon = (GlideImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) break missingId;

            id = R.id.iv_phone_login;
            GlideImageView phoneLoginIcon = (GlideImageView) ViewBindings.findChildViewById(rootView, id);
            if (phoneLoginIcon == null) break missingId;

            id = R.id.iv_protocol;
            GlideImageView protocolIcon = (GlideImageView) ViewBindings.findChildViewById(rootView, id);
            if (protocolIcon == null) break missingId;

            id = R.id.protocol_layout;
            ConstraintLayout protocolLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (protocolLayout == null) break missingId;

            id = R.id.tv_protocol;
            TextView protocolText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (protocolText == null) break missingId;

            id = R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            // All six views were found; rootView is cast to RoundConstraintLayout, which throws
            // ClassCastException if the inflated root is another type.
            return new DialogOtherLoginBinding(
                    (RoundConstraintLayout) rootView,
                    closeIcon,
                    phoneLoginIcon,
                    protocolIcon,
                    protocolLayout,
                    protocolText,
                    titleText);
        }
        // getResourceName yields the full package:type/name form of the missing id, which becomes
        // the message of the thrown exception.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
