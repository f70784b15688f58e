/*
 * Binds an empty-state panel rooted in a ConstraintLayout: an image, a confirm-button text, a tips
 * text and a title text. bind looks up these four children by id in that order, remembering the
 * current id, and constructs the binding only when all are present; otherwise it throws, naming
 * the first missing one. bind and getRoot each return a supported PatchProxy result before doing
 * their own work.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutProfileTabDataEmptyBinding implements ViewBinding {
    @NonNull
    public final ImageView ivEmpty;
    @NonNull
    public final ConstraintLayout root;
    /**
     * Typed as TextView, so the lookup accepts any TextView subclass under
     * tv_empty_confirm_button.
     */
    @NonNull
    public final TextView tvEmptyConfirmButton;
    @NonNull
    public final TextView tvEmptyTips;
    @NonNull
    public final TextView tvEmptyTitle;

    /**
     * Fields are assigned exactly as passed; nothing here checks for null.
     */
    public LayoutProfileTabDataEmptyBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivEmpty, @NonNull TextView tvEmptyConfirmButton, @NonNull TextView tvEmptyTips, @NonNull TextView tvEmptyTitle) {
        this.root = root;
        this.ivEmpty = ivEmpty;
        this.tvEmptyConfirmButton = tvEmptyConfirmButton;
        this.tvEmptyTips = tvEmptyTips;
        this.tvEmptyTitle = tvEmptyTitle;
    }

    @NonNull
    public static LayoutProfileTabDataEmptyBinding bind(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(view, null, LayoutProfileTabDataEmptyBinding.class, 88441);
        if (proxy.isSupported) {
            return (LayoutProfileTabDataEmptyBinding) proxy.result;
        }
        // Because the null checks are nested, each later lookup runs only after the earlier ones
        // succeed.
        int id = R.id.iv_empty;
        ImageView ivEmpty = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_empty);
        if (ivEmpty != null) {
            id = R.id.tv_empty_confirm_button;
            TextView tvEmptyConfirmButton = (TextView) ViewBindings.findChildViewById(view, R.id.tv_empty_confirm_button);
            if (tvEmptyConfirmButton != null) {
                id = R.id.tv_empty_tips;
                TextView tvEmptyTips = (TextView) ViewBindings.findChildViewById(view, R.id.tv_empty_tips);
                if (tvEmptyTips != null) {
                    id = R.id.tv_empty_title;
                    TextView tvEmptyTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tv_empty_title);
                    if (tvEmptyTitle != null) {
                        // rootView must be a ConstraintLayout, or this cast throws
                        // ClassCastException after all four lookups have passed.
                        return new LayoutProfileTabDataEmptyBinding((ConstraintLayout) view, ivEmpty, tvEmptyConfirmButton, tvEmptyTips, tvEmptyTitle);
                    }
                }
            }
        }
        // If only iv_empty is present, id is R.id.tv_empty_confirm_button at this point, so that
        // name is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutProfileTabDataEmptyBinding.class, 88438);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return this.root;
    }
}
