/*
 * Gives typed access to the divider and the cancel and save texts of the dialog_preview_photo_save
 * layout. Its inflate builds the tree and hands the root to bind, which looks the three views up
 * in order. bind then builds the binding or throws on the first missing view. getRoot, inflate and
 * bind each return a supported PatchProxy result instead of running their own body.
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

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 预览图片保存弹窗 ViewBinding。
 * 用于访问弹窗中的取消按钮、保存按钮和分隔线。
 */
public class DialogPreviewPhotoSaveBinding implements ViewBinding {

    // 根布局
    @NonNull
    public final ConstraintLayout rootLayout;
    // 分割线
    @NonNull
    public final View divider;
    // 取消按钮
    @NonNull
    public final TextView cancelText;
    // 保存按钮
    @NonNull
    public final TextView saveText;

    /**
     * Stores the views without checks; bind passes the ConstraintLayout root as rootLayout.
     */
    public DialogPreviewPhotoSaveBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull View divider,
            @NonNull TextView cancelText,
            @NonNull TextView saveText) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.cancelText = cancelText;
        this.saveText = saveText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A supported proxy result is returned in place of rootLayout.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogPreviewPhotoSaveBinding.class, 88054);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return this.rootLayout;
    }

    /**
     * 支持 parent 与 attach 的构建方式。
     */
    @NonNull
    public static DialogPreviewPhotoSaveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DialogPreviewPhotoSaveBinding.class, 88056);
        if (proxy.isSupported) {
            return (DialogPreviewPhotoSaveBinding) proxy.result;
        }
        // attachToRoot is false, so the inflater never attaches the view. addView does it when
        // requested, which requires parent to be non-null in that case.
        View root = inflater.inflate(R.layout.dialog_preview_photo_save, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPreviewPhotoSaveBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogPreviewPhotoSaveBinding.class, 88058);
        if (proxy.isSupported) {
            return (DialogPreviewPhotoSaveBinding) proxy.result;
        }

        int id;
        // Each step records its id before looking it up, so after a break id names the absent
        // view. The divider is kept as a plain View and needs no cast.
        missingId:
        {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) break missingId;

            id = R.id.tv_cancel;
            TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) break missingId;

            id = R.id.tv_save;
            TextView saveText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (saveText == null) break missingId;

            // Reached only after all three lookups succeed; the root cast throws
            // ClassCastException if the layout's root is not a ConstraintLayout.
            return new DialogPreviewPhotoSaveBinding(
                    (ConstraintLayout) rootView,
                    divider,
                    cancelText,
                    saveText);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
