/*
 * Holds typed references to the image view and two text views of the item_blogger_template layout
 * under a LinearLayout root. inflate builds the tree and gives its root to bind. bind finds each
 * child by id and either constructs the binding or throws naming the first absent id. Every public
 * method asks PatchProxy first and returns that result whenever it reports isSupported.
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

public class ItemBloggerTemplateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView templateImage;
    @NonNull
    public final TextView bloggerName;
    @NonNull
    public final TextView makeSame;

    /**
     * Views are stored as passed. bloggerName and makeSame share the TextView type, so only
     * argument order keeps them apart.
     */
    public ItemBloggerTemplateBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView templateImage, @NonNull TextView bloggerName, @NonNull TextView makeSame) {
        this.rootLayout = rootLayout;
        this.templateImage = templateImage;
        this.bloggerName = bloggerName;
        this.makeSame = makeSame;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ItemBloggerTemplateBinding.class, 87846);
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ItemBloggerTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, Boolean.valueOf(attachToParent), null, ItemBloggerTemplateBinding.class, 87848);
        if (result.isSupported) {
            return (ItemBloggerTemplateBinding) result.result;
        }

        View root;
        // attachToRoot stays false so the binding wraps the inflated root, not parent, while
        // parent still supplies layout params. parent must be non-null when attachToParent is
        // true.
        root = inflater.inflate(R.layout.item_blogger_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBloggerTemplateBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ItemBloggerTemplateBinding.class, 87849);
        if (result.isSupported) {
            return (ItemBloggerTemplateBinding) result.result;
        }

        // Each lookup records its id first, so a missing child can be reported by name.
        int id;
        missingId: {
            // Ids map to fields with their prefix dropped: ivTemplateImage to templateImage,
            // tvBloggerName to bloggerName, and tvMakeSame to makeSame. If both tv ids are absent,
            // tvBloggerName is the one reported.
            id = R.id.ivTemplateImage;
            ImageView templateImage = ViewBindings.findChildViewById(rootView, id);
            if (templateImage == null) {
                break missingId;
            }

            id = R.id.tvBloggerName;
            TextView bloggerName = ViewBindings.findChildViewById(rootView, id);
            if (bloggerName == null) {
                break missingId;
            }

            id = R.id.tvMakeSame;
            TextView makeSame = ViewBindings.findChildViewById(rootView, id);
            if (makeSame == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails this cast with ClassCastException.
            return new ItemBloggerTemplateBinding((LinearLayout) rootView, templateImage, bloggerName, makeSame);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
