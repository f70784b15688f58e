/*
 * Holds the three child views of the album image preview layout. inflate always inflates detached
 * and adds the root to the parent itself when asked. bind then looks each child up by id, and any
 * absent one aborts with a NullPointerException naming that resource, so a returned binding has
 * every field non-null.
 */
package com.lorvodex.xhs.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.lorvodex.xhs.album.R;

/**
 * Binding of album_v2_image_preview_layout: the image pager with the top and bottom areas over it.
 */
public final class AlbumV2ImagePreviewLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final FrameLayout bottomArea;
    @NonNull
    public final ViewPager imageViewPager;
    @NonNull
    public final FrameLayout topArea;

    private AlbumV2ImagePreviewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout bottomArea, @NonNull ViewPager imageViewPager, @NonNull FrameLayout topArea) {
        this.rootView = rootView;
        this.bottomArea = bottomArea;
        this.imageViewPager = imageViewPager;
        this.topArea = topArea;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlbumV2ImagePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlbumV2ImagePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and then calling addView keeps attachment separate; when
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.album_v2_image_preview_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlbumV2ImagePreviewLayoutBinding bind(@NonNull View rootView) {
        // id is reassigned just before each lookup, so on failure it holds the first missing
        // view's id, which the message below reports.
        int id = R.id.bottomArea;
        FrameLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
        if (bottomArea != null) {
            id = R.id.imageViewPager;
            ViewPager imageViewPager = ViewBindings.findChildViewById(rootView, id);
            if (imageViewPager != null) {
                id = R.id.topArea;
                FrameLayout topArea = ViewBindings.findChildViewById(rootView, id);
                if (topArea != null) {
                    // The cast requires the layout root to be a RelativeLayout; any other root
                    // type throws ClassCastException.
                    return new AlbumV2ImagePreviewLayoutBinding((RelativeLayout) rootView, bottomArea, imageViewPager, topArea);
                }
            }
        }
        // getResourceName gives the package:type/name form of the id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
