/*
 * Gives typed access to the views of R.layout.item_cite_note: a RoundLinearLayout root with an
 * image area, icons and three text views. inflate builds the layout unattached, adds it to the
 * parent on request and hands the root to bind. bind casts the root, then looks up eight required
 * children in a fixed order, stopping at the first one that is missing. getRoot, inflate and bind
 * first consult PatchProxy and return its result instead when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemCiteNoteBinding implements ViewBinding {
    /**
     * bind passes the same cast root object as both rootView and rootLayout, so through that path
     * the two fields name one view.
     */
    @NonNull
    public final com.lorvodex.ui.roudview.RoundLinearLayout rootView;

    @NonNull
    public final com.lorvodex.ui.roudview.RoundLinearLayout rootLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout imageLayout;

    @NonNull
    public final GlideImageView imageView;

    @NonNull
    public final GlideImageView ivIcon;

    @NonNull
    public final ImageView ivVideoPlayIcon;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvSource;

    @NonNull
    public final TextView tvTitle;

    /**
     * Stores the views exactly as given, without checking them. The non-null guarantee comes from
     * bind, which calls this only after every lookup has succeeded.
     */
    public ItemCiteNoteBinding(@NonNull com.lorvodex.ui.roudview.RoundLinearLayout rootView,
                                @NonNull com.lorvodex.ui.roudview.RoundLinearLayout rootLayout, @NonNull LinearLayout contentLayout,
                                @NonNull FrameLayout imageLayout, @NonNull GlideImageView imageView,
                                @NonNull GlideImageView ivIcon, @NonNull ImageView ivVideoPlayIcon, @NonNull TextView tvDesc,
                                @NonNull TextView tvSource, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.imageLayout = imageLayout;
        this.imageView = imageView;
        this.ivIcon = ivIcon;
        this.ivVideoPlayIcon = ivVideoPlayIcon;
        this.tvDesc = tvDesc;
        this.tvSource = tvSource;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public com.lorvodex.ui.roudview.RoundLinearLayout getRoot() {
        // A supported proxy result is cast to RoundLinearLayout and returned instead of the stored
        // root.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemCiteNoteBinding.class, 87413);
        if(proxyResult.isSupported){
            return (com.lorvodex.ui.roudview.RoundLinearLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ItemCiteNoteBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemCiteNoteBinding.class, 87415);
        if(proxyResult.isSupported){
            return (ItemCiteNoteBinding) proxyResult.result;
        }
        // The parent is used only so the inflater can derive layout params. Attaching happens in
        // the next step, and it dereferences parent, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_cite_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCiteNoteBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemCiteNoteBinding.class, 87416);
        if(proxyResult.isSupported){
            return (ItemCiteNoteBinding) proxyResult.result;
        }
        // The cast runs before any lookup, so a root that is not a RoundLinearLayout fails with
        // ClassCastException before a missing child could be reported.
        com.lorvodex.ui.roudview.RoundLinearLayout rootLayout = (com.lorvodex.ui.roudview.RoundLinearLayout) rootView;

        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        // Lookups run in this order and each failure breaks out with id left at the failing view.
        // For example, if content_layout and image_layout exist but image_view does not, id stays
        // R.id.image_view, the remaining five searches are skipped, and the exception names
        // image_view.
        missingId: {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.image_layout;
            FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
            if (imageLayout == null) {
                break missingId;
            }

            id = R.id.image_view;
            // The generic lookup takes its type from this assignment, so a view with this id but
            // of another class throws ClassCastException here rather than yielding null.
            GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            GlideImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_video_play_icon;
            ImageView ivVideoPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivVideoPlayIcon == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_source;
            TextView tvSource = ViewBindings.findChildViewById(rootView, id);
            if (tvSource == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // rootLayout is passed twice because the rootView and rootLayout fields both refer to
            // the root view itself.
            return new ItemCiteNoteBinding(rootLayout, rootLayout, contentLayout, imageLayout, imageView, ivIcon, ivVideoPlayIcon, tvDesc, tvSource, tvTitle);
        }
        // Only reachable through a break, at which point id holds the first missing view. The
        // resource name makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
