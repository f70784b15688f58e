/*
 * Gives typed access to the views of R.layout.item_collect_content: a RoundConstraintLayout root
 * holding a link-source row plus summary and title text. inflate creates the layout unattached,
 * attaches it on request and calls bind. bind casts the root and resolves five required children
 * by id, throwing with the name of the first one absent. getRoot, inflate and bind each return a
 * PatchProxy result in place of their normal body when that result is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemCollectContentBinding implements ViewBinding {
    /**
     * Set from the root passed to bind. bind passes the same object for rootLayout too, so via
     * bind both fields refer to one view.
     */
    @NonNull
    public final com.lorvodex.ui.roudview.RoundConstraintLayout rootView;

    @NonNull
    public final com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout;

    @NonNull
    public final ImageView linkSourceIcon;

    @NonNull
    public final LinearLayout linkSourceLayout;

    @NonNull
    public final TextView linkSourceText;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final TextView titleText;

    /**
     * The parameter names differ from the layout ids; bind maps each id to its parameter.
     */
    public ItemCollectContentBinding(@NonNull com.lorvodex.ui.roudview.RoundConstraintLayout rootView,
                                      @NonNull com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout,
                                      @NonNull ImageView linkSourceIcon, @NonNull LinearLayout linkSourceLayout,
                                      @NonNull TextView linkSourceText, @NonNull TextView summaryText,
                                      @NonNull TextView titleText) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.linkSourceIcon = linkSourceIcon;
        this.linkSourceLayout = linkSourceLayout;
        this.linkSourceText = linkSourceText;
        this.summaryText = summaryText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public com.lorvodex.ui.roudview.RoundConstraintLayout getRoot() {
        // When the proxy reports support, its result is cast and returned without touching
        // rootView.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemCollectContentBinding.class, 88671);
        if(proxyResult.isSupported){
            return (com.lorvodex.ui.roudview.RoundConstraintLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ItemCollectContentBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemCollectContentBinding.class, 88673);
        if(proxyResult.isSupported){
            return (ItemCollectContentBinding) proxyResult.result;
        }
        // Inflating against the parent without attaching gives the root correct layout params. The
        // explicit addView follows, and it requires parent to be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_collect_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCollectContentBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemCollectContentBinding.class, 88674);
        if(proxyResult.isSupported){
            return (ItemCollectContentBinding) proxyResult.result;
        }
        // The cast happens before any lookup, so a root of the wrong type throws
        // ClassCastException even if every child is present.
        com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout = (com.lorvodex.ui.roudview.RoundConstraintLayout) rootView;

        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        // Each miss breaks out with id pointing at that view. For example, if
        // iv_collect_link_source and ll_collect_link_source are found but tv_collect_link_source
        // is not, id stays on tv_collect_link_source, the summary and title lookups are skipped,
        // and the exception names it.
        missingId: {
            // Field names do not echo the ids: iv_collect_link_source feeds linkSourceIcon, ll_
            // feeds linkSourceLayout and tv_collect_link_source feeds linkSourceText.
            id = R.id.iv_collect_link_source;
            ImageView linkSourceIcon = ViewBindings.findChildViewById(rootView, id);
            if (linkSourceIcon == null) {
                break missingId;
            }

            id = R.id.ll_collect_link_source;
            LinearLayout linkSourceLayout = ViewBindings.findChildViewById(rootView, id);
            if (linkSourceLayout == null) {
                break missingId;
            }

            id = R.id.tv_collect_link_source;
            TextView linkSourceText = ViewBindings.findChildViewById(rootView, id);
            if (linkSourceText == null) {
                break missingId;
            }

            id = R.id.tv_collect_summary;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.tv_collect_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The root is passed twice, once as
            // rootView and once as rootLayout.
            return new ItemCollectContentBinding(rootLayout, rootLayout, linkSourceIcon, linkSourceLayout, linkSourceText, summaryText, titleText);
        }
        // id still holds the lookup that failed, and its resource name goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
