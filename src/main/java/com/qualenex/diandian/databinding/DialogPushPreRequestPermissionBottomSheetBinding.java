/*
 * Gives typed access to the drag handle, icon, title, description and confirm button of the
 * dialog_push_pre_request_permission_bottom_sheet layout. inflate builds the tree and passes its
 * root to bind. bind casts the root once, looks up five child ids in order, and either builds the
 * binding or throws naming the first missing id. The root is stored twice, as rootLayout and
 * containerLayout, so both fields refer to one view. getRoot, inflate and bind each return a
 * supported PatchProxy result in place of their own work.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.lorvodex.ui.roudview.RoundView;

/**
 * 推送权限预请求底部弹窗 ViewBinding。
 *
 * 包含图标、标题、说明文字，以及确认按钮。
 */
public class DialogPushPreRequestPermissionBottomSheetBinding implements ViewBinding {

    // 根布局
    @NonNull
    public final ConstraintLayout rootLayout;
    // 拖拽把手
    @NonNull
    public final RoundView dragHandle;
    // 容器布局，与根布局为同一视图
    @NonNull
    public final ConstraintLayout containerLayout;
    // 确认按钮
    @NonNull
    public final RoundConstraintLayout confirmButton;
    // 图标
    @NonNull
    public final ImageView iconImage;
    // 说明文本
    @NonNull
    public final TextView descriptionText;
    // 标题文本
    @NonNull
    public final TextView titleText;

    /**
     * Parameter order differs from field order, with dragHandle last. bind passes the same root
     * view for both rootLayout and containerLayout.
     */
    public DialogPushPreRequestPermissionBottomSheetBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout containerLayout,
            @NonNull RoundConstraintLayout confirmButton,
            @NonNull ImageView iconImage,
            @NonNull TextView descriptionText,
            @NonNull TextView titleText,
            @NonNull RoundView dragHandle
    ) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
        this.confirmButton = confirmButton;
        this.iconImage = iconImage;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.dragHandle = dragHandle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A supported proxy result replaces rootLayout as the return value.
        PatchProxyResult proxy = PatchProxy.proxy0Para(
                this,
                DialogPushPreRequestPermissionBottomSheetBinding.class,
                87878
        );
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return this.rootLayout;
    }

    @NonNull
    public static DialogPushPreRequestPermissionBottomSheetBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The flag is boxed to pass through the proxy with the object arguments; a supported
        // result skips inflation.
        PatchProxyResult proxy = PatchProxy.proxy3Para(
                inflater,
                parent,
                new Boolean(attachToParent),
                null,
                DialogPushPreRequestPermissionBottomSheetBinding.class,
                87880
        );
        if (proxy.isSupported) {
            return (DialogPushPreRequestPermissionBottomSheetBinding) proxy.result;
        }
        // The inflater never attaches here; addView attaches manually, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_push_pre_request_permission_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPushPreRequestPermissionBottomSheetBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogPushPreRequestPermissionBottomSheetBinding.class, 87881);
        if (proxy.isSupported) {
            return (DialogPushPreRequestPermissionBottomSheetBinding) proxy.result;
        }

        // The root is cast before any child lookup, so a root of the wrong type fails with
        // ClassCastException ahead of any missing-view check.
        ConstraintLayout containerLayout = (ConstraintLayout) rootView;
        int id;
        // id is set before each search, so a break leaves it on the first absent view in the order
        // btn_confirm, iv_icon, tv_description, tv_title, view_drag_handle.
        missingId:
        {
            id = R.id.btn_confirm;
            RoundConstraintLayout confirmButton = (RoundConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) break missingId;

            id = R.id.iv_icon;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) break missingId;

            id = R.id.tv_description;
            TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) break missingId;

            id = R.id.tv_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;

            id = R.id.view_drag_handle;
            RoundView dragHandle = (RoundView) ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) break missingId;

            // containerLayout fills both the root and container slots; the remaining arguments
            // follow the constructor's order.
            return new DialogPushPreRequestPermissionBottomSheetBinding(
                    containerLayout, containerLayout, confirmButton, iconImage, descriptionText, titleText, dragHandle);
        }
        // The missing id's resource name becomes the NullPointerException message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
