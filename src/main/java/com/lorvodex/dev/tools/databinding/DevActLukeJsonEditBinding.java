/*
 * View binding for the dev_act_luke_json_edit layout: a root LinearLayout holding a save Button, a
 * content EditText, a back ImageView and a title TextView. bind looks up the four children by id
 * in that order and builds the binding when every one is found; otherwise it throws a
 * NullPointerException naming the first missing id. The one-argument inflate uses no parent. The
 * three-argument inflate inflates the layout, attaches it to the parent if requested, and returns
 * the result of bind. PatchProxy may answer any of these calls first when it reports support.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevActLukeJsonEditBinding implements ViewBinding {
    @NonNull
    public final Button btnSave;
    @NonNull
    public final EditText etContent;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final TextView tvTitle;

    /**
     * The constructor does not check its arguments; bind is the path that ensures all five are
     * non-null.
     */
    public DevActLukeJsonEditBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull EditText editText, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.root = linearLayout;
        this.btnSave = button;
        this.etContent = editText;
        this.ivBack = imageView;
        this.tvTitle = textView;
    }

    @NonNull
    public static DevActLukeJsonEditBinding bind(@NonNull View view) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(view, null, DevActLukeJsonEditBinding.class, 6677);
        if (patchProxyResult.isSupported) {
            return (DevActLukeJsonEditBinding) patchProxyResult.result;
        }
        // The nesting stops at the first null, so id keeps the id of that view; e.g. if iv_back is
        // absent, tv_title is never looked up.
        int id = R.id.btn_save;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.et_content;
            EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
            if (editText != null) {
                id = R.id.iv_back;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = R.id.tv_title;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView != null) {
                        return new DevActLukeJsonEditBinding((LinearLayout) view, button, editText, imageView, textView);
                    }
                }
            }
        }
        // Thrown as a NullPointerException, with the resource name of the missing id appended to
        // the fixed text.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DevActLukeJsonEditBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(layoutInflater, null, DevActLukeJsonEditBinding.class, 6672);
        return patchProxyResult.isSupported ? (DevActLukeJsonEditBinding) patchProxyResult.result : inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DevActLukeJsonEditBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, DevActLukeJsonEditBinding.class, 6673);
        if (patchProxyResult.isSupported) {
            return (DevActLukeJsonEditBinding) patchProxyResult.result;
        }
        // Inflating with attachToRoot false returns the layout's root, which bind then checks.
        View inflate = layoutInflater.inflate(R.layout.dev_act_luke_json_edit, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null when attachToParent is true.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, DevActLukeJsonEditBinding.class, 6669);
        return patchProxyResult.isSupported ? (LinearLayout) patchProxyResult.result : this.root;
    }
}
