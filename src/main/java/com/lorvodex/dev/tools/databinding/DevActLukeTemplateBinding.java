/*
 * View binding for the dev_act_luke_template layout: a root LinearLayout with a back ImageView and
 * a RecyclerView. bind checks iv_back, then recycler_view, and throws a NullPointerException
 * naming the first one missing. inflate produces the layout, attaches it on request, and hands it
 * to bind. Each method returns PatchProxy's result instead when that call is reported as
 * supported.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevActLukeTemplateBinding implements ViewBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout root;

    /**
     * Stores views as given; use bind or inflate to get a binding whose children were checked.
     */
    public DevActLukeTemplateBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull RecyclerView recyclerView) {
        this.root = linearLayout;
        this.ivBack = imageView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static DevActLukeTemplateBinding bind(@NonNull View view) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(view, null, DevActLukeTemplateBinding.class, 6731);
        if (patchProxyResult.isSupported) {
            return (DevActLukeTemplateBinding) patchProxyResult.result;
        }
        // With two required children, a missing iv_back fails before recycler_view is looked up.
        int id = R.id.iv_back;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                // The root view is cast to LinearLayout, so binding a view of another type throws
                // ClassCastException.
                return new DevActLukeTemplateBinding((LinearLayout) view, imageView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DevActLukeTemplateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(layoutInflater, null, DevActLukeTemplateBinding.class, 6726);
        // Same as inflate with a null parent and false: no layout params from a container and no
        // attachment.
        return patchProxyResult.isSupported ? (DevActLukeTemplateBinding) patchProxyResult.result : inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DevActLukeTemplateBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, DevActLukeTemplateBinding.class, 6728);
        if (patchProxyResult.isSupported) {
            return (DevActLukeTemplateBinding) patchProxyResult.result;
        }
        // attachToRoot stays false, so the returned view is the template layout itself; attaching
        // is done on the next line when requested.
        View inflate = layoutInflater.inflate(R.layout.dev_act_luke_template, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, DevActLukeTemplateBinding.class, 6724);
        // Falls back to the LinearLayout stored at construction when PatchProxy does not handle
        // the call.
        return patchProxyResult.isSupported ? (LinearLayout) patchProxyResult.result : this.root;
    }
}
