/*
 * Wraps an inflated card layout and hands out typed references to its nineteen required child
 * views plus the root ConstraintLayout. inflate creates the view tree from a layout resource,
 * optionally attaches it to a parent, and passes it to bind. bind looks up each required child by
 * id and throws as soon as one is absent. Every reference is fixed at construction, and later code
 * reads the public fields directly. Each public method first offers the call to PatchProxy and
 * returns its result unchanged when the call is reported as supported, skipping the normal body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.redview.blurview.ShapeBlurView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class NordaDorPageNativeCardVideoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    public NordaDorPageNativeCardVideoBinding(@NonNull ConstraintLayout root, @NonNull ShapeBlurView blurBg1,
                                                @NonNull ShapeBlurView blurBg2, @NonNull ShapeBlurView blurBg3, @NonNull ShapeBlurView blurBgSingle,
                                                @NonNull FrameLayout frameVideo1, @NonNull FrameLayout frameVideo2, @NonNull FrameLayout frameVideo3,
                                                @NonNull RoundTextView labelNum, @NonNull RoundTextView rtvSource,
                                                @NonNull GlideImageView videoCover1, @NonNull GlideImageView videoCover2, @NonNull GlideImageView videoCover3,
                                                @NonNull GlideImageView videoCoverSingle, @NonNull ConstraintLayout videoMultiLayout,
                                                @NonNull GlideImageView videoPlay1, @NonNull GlideImageView videoPlay2, @NonNull GlideImageView videoPlay3,
                                                @NonNull GlideImageView videoPlaySingle, @NonNull FrameLayout videoSingleContainer) {
        this.root = root;

        this.blurBg1 = blurBg1;

        this.blurBg2 = blurBg2;

        this.blurBg3 = blurBg3;

        this.blurBgSingle = blurBgSingle;

        this.frameVideo1 = frameVideo1;

        this.frameVideo2 = frameVideo2;

        this.frameVideo3 = frameVideo3;

        this.labelNum = labelNum;

        this.rtvSource = rtvSource;

        this.videoCover1 = videoCover1;

        this.videoCover2 = videoCover2;

        this.videoCover3 = videoCover3;

        this.videoCoverSingle = videoCoverSingle;

        this.videoMultiLayout = videoMultiLayout;

        this.videoPlay1 = videoPlay1;

        this.videoPlay2 = videoPlay2;

        this.videoPlay3 = videoPlay3;

        this.videoPlaySingle = videoPlaySingle;

        this.videoSingleContainer = videoSingleContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // PatchProxy gets the first chance to answer; when isSupported is true, its result is cast
        // to ConstraintLayout and returned instead of the stored root.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorPageNativeCardVideoBinding.class, 87267);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return root;
    }

    @NonNull
    public final ShapeBlurView blurBg1;

    @NonNull
    public final ShapeBlurView blurBg2;

    @NonNull
    public final ShapeBlurView blurBg3;

    @NonNull
    public final ShapeBlurView blurBgSingle;

    @NonNull
    public final FrameLayout frameVideo1;

    @NonNull
    public final FrameLayout frameVideo2;

    @NonNull
    public final FrameLayout frameVideo3;

    @NonNull
    public final RoundTextView labelNum;

    @NonNull
    public final RoundTextView rtvSource;

    @NonNull
    public final GlideImageView videoCover1;

    @NonNull
    public final GlideImageView videoCover2;

    @NonNull
    public final GlideImageView videoCover3;

    @NonNull
    public final GlideImageView videoCoverSingle;

    @NonNull
    public final ConstraintLayout videoMultiLayout;

    @NonNull
    public final GlideImageView videoPlay1;

    @NonNull
    public final GlideImageView videoPlay2;

    @NonNull
    public final GlideImageView videoPlay3;

    @NonNull
    public final GlideImageView videoPlaySingle;

    @NonNull
    public final FrameLayout videoSingleContainer;

    /**
     * Inflates with attachToRoot false and then adds the view itself, so the returned binding
     * always wraps the inflated card view rather than parent.
     */
    @NonNull
    public static NordaDorPageNativeCardVideoBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The boolean is boxed so it fits the Object parameters of proxy3Para; a supported result
        // replaces inflation entirely, and no view is then added to parent.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorPageNativeCardVideoBinding.class, 87269);
        if (proxy.isSupported) {
            return (NordaDorPageNativeCardVideoBinding) proxy.result;
        }
        // Passing parent here still lets the inflater derive layout params from it, even though
        // attaching is deferred to the step below.
        View root = inflater.inflate(R.layout.dots_agent_page_native_card_video, parent, false);
        // parent may be null only when attachToParent is false, because addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every required child under rootView in a fixed order and either returns a complete
     * binding or throws; a partly filled binding is never returned.
     */
    @NonNull
    public static NordaDorPageNativeCardVideoBinding bind(@NonNull View rootView) {
        // A supported proxy result is returned as is, and none of the lookups below run.
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, NordaDorPageNativeCardVideoBinding.class, 87270);
        if (proxy.isSupported) {
            return (NordaDorPageNativeCardVideoBinding) proxy.result;
        }
        // id is declared outside the labelled block so that after a break it still holds the id of
        // the first lookup that came back null.
        int id;
        // Each failed lookup breaks out of this block to the error path below; the block ends with
        // a return, so the error path is reached only through a break.
        missingId: {
            // id is reset before every lookup, so the order of these steps decides which missing
            // view gets reported. Example: if both frame_video_2 and label_num are missing, the
            // error names frame_video_2, since it is checked first.
            id = R.id.blur_view_bg_1;
            // findChildViewById searches the descendants of rootView, and the assignment casts the
            // result to ShapeBlurView. A view with this id but of another type fails with
            // ClassCastException, not with the missing-view error.
            ShapeBlurView blurBg1 = ViewBindings.findChildViewById(rootView, id);
            if (blurBg1 == null) {
                break missingId;
            }

            id = R.id.blur_view_bg_2;
            ShapeBlurView blurBg2 = ViewBindings.findChildViewById(rootView, id);
            if (blurBg2 == null) {
                break missingId;
            }

            id = R.id.blur_view_bg_3;
            ShapeBlurView blurBg3 = ViewBindings.findChildViewById(rootView, id);
            if (blurBg3 == null) {
                break missingId;
            }

            id = R.id.blur_view_bg_single;
            ShapeBlurView blurBgSingle = ViewBindings.findChildViewById(rootView, id);
            if (blurBgSingle == null) {
                break missingId;
            }

            id = R.id.frame_video_1;
            FrameLayout frameVideo1 = ViewBindings.findChildViewById(rootView, id);
            if (frameVideo1 == null) {
                break missingId;
            }

            id = R.id.frame_video_2;
            FrameLayout frameVideo2 = ViewBindings.findChildViewById(rootView, id);
            if (frameVideo2 == null) {
                break missingId;
            }

            id = R.id.frame_video_3;
            FrameLayout frameVideo3 = ViewBindings.findChildViewById(rootView, id);
            if (frameVideo3 == null) {
                break missingId;
            }

            id = R.id.label_num;
            RoundTextView labelNum = ViewBindings.findChildViewById(rootView, id);
            if (labelNum == null) {
                break missingId;
            }

            id = R.id.rtv_source;
            RoundTextView rtvSource = ViewBindings.findChildViewById(rootView, id);
            if (rtvSource == null) {
                break missingId;
            }

            id = R.id.video_cover_1;
            GlideImageView videoCover1 = ViewBindings.findChildViewById(rootView, id);
            if (videoCover1 == null) {
                break missingId;
            }

            id = R.id.video_cover_2;
            GlideImageView videoCover2 = ViewBindings.findChildViewById(rootView, id);
            if (videoCover2 == null) {
                break missingId;
            }

            id = R.id.video_cover_3;
            GlideImageView videoCover3 = ViewBindings.findChildViewById(rootView, id);
            if (videoCover3 == null) {
                break missingId;
            }

            id = R.id.video_cover_single;
            GlideImageView videoCoverSingle = ViewBindings.findChildViewById(rootView, id);
            if (videoCoverSingle == null) {
                break missingId;
            }

            // Looked up as a child, separate from rootView, even though both are
            // ConstraintLayouts.
            id = R.id.video_multi_layout;
            ConstraintLayout videoMultiLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoMultiLayout == null) {
                break missingId;
            }

            id = R.id.video_play_1;
            GlideImageView videoPlay1 = ViewBindings.findChildViewById(rootView, id);
            if (videoPlay1 == null) {
                break missingId;
            }

            id = R.id.video_play_2;
            GlideImageView videoPlay2 = ViewBindings.findChildViewById(rootView, id);
            if (videoPlay2 == null) {
                break missingId;
            }

            id = R.id.video_play_3;
            GlideImageView videoPlay3 = ViewBindings.findChildViewById(rootView, id);
            if (videoPlay3 == null) {
                break missingId;
            }

            id = R.id.video_play_single;
            GlideImageView videoPlaySingle = ViewBindings.findChildViewById(rootView, id);
            if (videoPlaySingle == null) {
                break missingId;
            }

            id = R.id.video_single_container;
            FrameLayout videoSingleContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoSingleContainer == null) {
                break missingId;
            }

            // The cast of rootView to ConstraintLayout happens only after all nineteen children
            // are found; a root of another type throws ClassCastException here.
            return new NordaDorPageNativeCardVideoBinding((ConstraintLayout) rootView, blurBg1, blurBg2, blurBg3, blurBgSingle, frameVideo1, frameVideo2, frameVideo3, labelNum, rtvSource, videoCover1, videoCover2, videoCover3, videoCoverSingle, videoMultiLayout, videoPlay1, videoPlay2, videoPlay3, videoPlaySingle, videoSingleContainer);
        }
        // getResourceName turns the numeric id into its full resource name, in the form
        // package:id/entry, so the message names the view readably.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as NullPointerException, so callers that catch only other exception
        // types will not intercept it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
