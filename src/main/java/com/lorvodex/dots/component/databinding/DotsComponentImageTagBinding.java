/*
 * Holds typed references to a LinearLayout with a tag icon ImageView and a tag TextView. inflate
 * builds the layout, adds it to a parent if asked, and passes it to bind, which looks up both
 * children by ID and throws if either is absent. Each public method first asks PatchProxy; when
 * that result is supported, it is returned and the rest of the method is skipped.
 */
package com.lorvodex.dots.component.databinding;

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

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsComponentImageTagBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView tagIcon;
    @NonNull
    public final TextView tagText;

    public DotsComponentImageTagBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
        this.rootView = linearLayout;
        this.tagIcon = imageView;
        this.tagText = textView;
    }

    @NonNull
    public static DotsComponentImageTagBinding bind(@NonNull View view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, null, DotsComponentImageTagBinding.class, 99978);
        if (result.isSupported) {
            return (DotsComponentImageTagBinding) result.result;
        }
        // id is set before each lookup so that, if that lookup returns null, the exception names
        // the ID that was being sought; a view with tag_icon but no tag_text reports tag_text.
        int id = R.id.tag_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.tag_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // The view passed in becomes the root through a cast to LinearLayout, so binding a
                // view of any other type throws ClassCastException.
                return new DotsComponentImageTagBinding((LinearLayout) view, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DotsComponentImageTagBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null,
                DotsComponentImageTagBinding.class, 99977);
        if (result.isSupported) {
            return (DotsComponentImageTagBinding) result.result;
        }
        // Inflating with attach set to false lets the parent supply layout params without adding
        // the view; it is added by hand only when attachToParent is true, and a null viewGroup in
        // that case makes addView throw NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.dots_component_image_tag, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentImageTagBinding.class, 99975);
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        return this.rootView;
    }
}
