/*
 * Gives typed access to a bottom action bar under a LinearLayout root. It holds download, edit,
 * share, thumbs-up and thumbs-down buttons, plus a feedback toast made of a FrameLayout container,
 * an arrow image and a text view. bind casts the root and checks eight child ids one after
 * another. It either returns a binding holding all of them or throws a NullPointerException with
 * the resource name of the first id it could not resolve. Both getRoot and bind first call
 * PatchProxy and hand back its result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ImagePreviewBottomGodCameraLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Same instance as rootView; bind derives both from the single root argument.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView downloadButton;

    @NonNull
    public final ImageView editButton;

    @NonNull
    public final ImageView shareButton;

    @NonNull
    public final ImageView thumbDownButton;

    @NonNull
    public final ImageView thumbUpButton;

    /**
     * Found under the root like the buttons, so a layout without the feedback toast fails bind
     * just as one without a button would.
     */
    @NonNull
    public final FrameLayout feedbackToastContainer;

    @NonNull
    public final ImageView feedbackToastArrow;

    @NonNull
    public final TextView feedbackToastText;

    public ImagePreviewBottomGodCameraLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout rootLayout, @NonNull ImageView downloadButton,
            @NonNull ImageView editButton, @NonNull ImageView shareButton,
            @NonNull ImageView thumbDownButton, @NonNull ImageView thumbUpButton,
            @NonNull FrameLayout feedbackToastContainer, @NonNull ImageView feedbackToastArrow,
            @NonNull TextView feedbackToastText) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.downloadButton = downloadButton;
        this.editButton = editButton;
        this.shareButton = shareButton;
        this.thumbDownButton = thumbDownButton;
        this.thumbUpButton = thumbUpButton;
        this.feedbackToastContainer = feedbackToastContainer;
        this.feedbackToastArrow = feedbackToastArrow;
        this.feedbackToastText = feedbackToastText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // A supported proxy result replaces the stored root outright; rootView is only returned
        // when isSupported is false.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ImagePreviewBottomGodCameraLayoutBinding.class, 87775);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ImagePreviewBottomGodCameraLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ImagePreviewBottomGodCameraLayoutBinding.class, 87778);
        if (proxy.isSupported) {
            return (ImagePreviewBottomGodCameraLayoutBinding) proxy.result;
        }
        int id;
        missingId: {
            // Cast first, before any child lookup, so a root of another type fails with a
            // ClassCastException regardless of its children.
            LinearLayout rootLayout = (LinearLayout) rootView;

            // Each step records its id before searching, so a break leaves id naming the first
            // absent view. With btn_thumb_down missing, the four later lookups are skipped and the
            // message names btn_thumb_down.
            id = R.id.btn_download_god_camera;
            ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.btn_edit;
            ImageView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.btn_share_god_camera;
            ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.btn_thumb_down;
            ImageView thumbDownButton = ViewBindings.findChildViewById(rootView, id);
            if (thumbDownButton == null) {
                break missingId;
            }

            id = R.id.btn_thumb_up;
            ImageView thumbUpButton = ViewBindings.findChildViewById(rootView, id);
            if (thumbUpButton == null) {
                break missingId;
            }

            id = R.id.feedback_toast_container;
            FrameLayout feedbackToastContainer = ViewBindings.findChildViewById(rootView, id);
            if (feedbackToastContainer == null) {
                break missingId;
            }

            id = R.id.iv_feedback_toast_arrow;
            ImageView feedbackToastArrow = ViewBindings.findChildViewById(rootView, id);
            if (feedbackToastArrow == null) {
                break missingId;
            }

            id = R.id.tv_feedback_toast;
            TextView feedbackToastText = ViewBindings.findChildViewById(rootView, id);
            if (feedbackToastText == null) {
                break missingId;
            }

            // All eight children were found; rootView and rootLayout are passed the same
            // LinearLayout.
            return new ImagePreviewBottomGodCameraLayoutBinding((LinearLayout) rootView, rootLayout,
                    downloadButton, editButton, shareButton, thumbDownButton, thumbUpButton,
                    feedbackToastContainer, feedbackToastArrow, feedbackToastText);
        }
        // Converts the id left by the break into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
