/*
 * Exposes the ConstraintLayout root of chat_answer_god_camera_scroll_image_layout and four named
 * children, including a RecyclerView and a GodCameraGuideQueryView, as final fields. The two
 * static factories share one path: inflate builds the view tree and ends in bind, and bind is
 * where every child is located and checked. A null lookup stops binding with an exception naming
 * that id, so a holder returned by bind never has a null field. Each public method gives
 * PatchProxy the first chance to produce its return value.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.godcamera.view.GodCameraGuideQueryView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerGodCameraScrollImageLayoutBinding implements ViewBinding {
    /**
     * Must be a ConstraintLayout, because bind casts the supplied root to this type.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final GlideImageView givSelect;

    @NonNull
    public final GodCameraGuideQueryView guideQueryView;

    @NonNull
    public final RecyclerView rvScroll;

    /**
     * Only copies references; the guarantee that they share one root comes from bind.
     */
    public ChatAnswerGodCameraScrollImageLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clContent, @NonNull GlideImageView givSelect,
            @NonNull GodCameraGuideQueryView guideQueryView, @NonNull RecyclerView rvScroll) {
        this.root = rootView;
        this.clContent = clContent;
        this.givSelect = givSelect;
        this.guideQueryView = guideQueryView;
        this.rvScroll = rvScroll;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // If the proxy handles the call, its value is cast and returned; otherwise the stored root
        // is.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerGodCameraScrollImageLayoutBinding.class, 87656);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return root;
    }

    @NonNull
    public static ChatAnswerGodCameraScrollImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A supported proxy result replaces inflation and binding altogether.
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerGodCameraScrollImageLayoutBinding.class, 87658);
        if (result.isSupported) {
            return (ChatAnswerGodCameraScrollImageLayoutBinding) result.result;
        }
        // attachToRoot false keeps the return value as the inflated root, while the parent, if
        // any, still shapes its layout params.
        View root = inflater.inflate(R.layout.chat_answer_god_camera_scroll_image_layout, parent, false);
        // Adding happens after inflation and needs parent to be non-null.
        if (attachToParent) {
          parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAnswerGodCameraScrollImageLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerGodCameraScrollImageLayoutBinding.class, 87660);
        if (result.isSupported) {
            return (ChatAnswerGodCameraScrollImageLayoutBinding) result.result;
        }
        // Updated before each lookup; its last value is the id reported on failure.
        int id;
        missingId: {
            // The four checks stop at the first missing child, so only one id is reported even if
            // several are absent.
            id = R.id.cl_content;
            ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.giv_select;
            GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
            if (givSelect == null) {
                break missingId;
            }

            id = R.id.guide_query_view;
            GodCameraGuideQueryView guideQueryView = ViewBindings.findChildViewById(rootView, id);
            if (guideQueryView == null) {
                break missingId;
            }

            id = R.id.rv_scroll;
            RecyclerView rvScroll = ViewBindings.findChildViewById(rootView, id);
            if (rvScroll == null) {
                break missingId;
            }

            // All four children exist at this point; the cast fails if the root is some other view
            // type.
            return new ChatAnswerGodCameraScrollImageLayoutBinding((ConstraintLayout) rootView,
                    clContent, givSelect, guideQueryView, rvScroll);
        }
        // Error path, reached only through a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
