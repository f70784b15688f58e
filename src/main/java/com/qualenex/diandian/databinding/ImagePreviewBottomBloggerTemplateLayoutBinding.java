/*
 * Wraps a bottom bar layout, exposing its author title, source and action icons, label row and
 * LinearLayout root. Only bind is offered: it looks up six child ids under the given view and
 * reuses the root itself as rootLayout. It either returns a filled binding or throws a
 * NullPointerException naming the first missing id. getRoot and bind both defer to PatchProxy
 * first and return its result when isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ImagePreviewBottomBloggerTemplateLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView authorTitle;

    @NonNull
    public final GlideImageView iconSource;

    @NonNull
    public final LinearLayout labelLayout;

    /**
     * Refers to the same LinearLayout as rootView; bind assigns both from the one root view.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout makeSameButton;

    @NonNull
    public final GlideImageView downloadIcon;

    @NonNull
    public final GlideImageView shareIcon;

    public ImagePreviewBottomBloggerTemplateLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView authorTitle, @NonNull GlideImageView iconSource,
            @NonNull LinearLayout labelLayout, @NonNull LinearLayout rootLayout,
            @NonNull LinearLayout makeSameButton, @NonNull GlideImageView downloadIcon,
            @NonNull GlideImageView shareIcon) {
        this.rootView = rootView;
        this.authorTitle = authorTitle;
        this.iconSource = iconSource;
        this.labelLayout = labelLayout;
        this.rootLayout = rootLayout;
        this.makeSameButton = makeSameButton;
        this.downloadIcon = downloadIcon;
        this.shareIcon = shareIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ImagePreviewBottomBloggerTemplateLayoutBinding.class, 87621);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ImagePreviewBottomBloggerTemplateLayoutBinding bind(
            @NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ImagePreviewBottomBloggerTemplateLayoutBinding.class, 87624);
        if (proxy.isSupported) {
            return (ImagePreviewBottomBloggerTemplateLayoutBinding) proxy.result;
        }
        int id;
        missingId: {
            // Lookups run in a fixed order and id is updated before each one, so a break reports
            // exactly the view that was absent. With authorTitle missing, id stays
            // R.id.blogger_author_title and no later id is searched.
            id = R.id.blogger_author_title;
            TextView authorTitle = ViewBindings.findChildViewById(rootView, id);
            if (authorTitle == null) {
                break missingId;
            }

            id = R.id.blogger_icon_source;
            GlideImageView iconSource = ViewBindings.findChildViewById(rootView, id);
            if (iconSource == null) {
                break missingId;
            }

            id = R.id.blogger_label_layout;
            LinearLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
            if (labelLayout == null) {
                break missingId;
            }

            // No lookup here: the root doubles as rootLayout. The cast comes after three lookups,
            // so if one of those views is missing, the NullPointerException is thrown before a
            // non-LinearLayout root could raise a ClassCastException.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.btn_make_same;
            LinearLayout makeSameButton = ViewBindings.findChildViewById(rootView, id);
            if (makeSameButton == null) {
                break missingId;
            }

            id = R.id.icon_download_blogger;
            GlideImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
            if (downloadIcon == null) {
                break missingId;
            }

            id = R.id.icon_share_blogger;
            GlideImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareIcon == null) {
                break missingId;
            }

            // The root is cast again for rootView, giving the same object as rootLayout.
            return new ImagePreviewBottomBloggerTemplateLayoutBinding((LinearLayout) rootView,
                    authorTitle, iconSource, labelLayout, rootLayout, makeSameButton, downloadIcon,
                    shareIcon);
        }
        // Reached only through a break; the id is turned into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
