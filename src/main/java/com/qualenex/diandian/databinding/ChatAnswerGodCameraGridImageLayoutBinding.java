/*
 * Gives typed access to five child views of chat_answer_god_camera_grid_image_layout, plus its
 * ConstraintLayout root. inflate builds the tree, optionally adds it to a parent, and delegates to
 * bind. bind finds each child by id in a fixed order, stopping at the first one that is absent,
 * and then either builds the holder or throws with that id's name. A PatchProxy check runs at the
 * start of getRoot, inflate and bind, and it can supply the return value in place of the method
 * body.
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
import com.qualenex.diandian.godcamera.view.GodCameraPrintAnimationView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerGodCameraGridImageLayoutBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to ConstraintLayout; getRoot returns it.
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
    public final GodCameraPrintAnimationView printAnimationView;

    @NonNull
    public final RecyclerView rvGrid;

    /**
     * Assigns each argument to its field unchanged; a caller using this constructor directly takes
     * on the non-null promise the annotations make.
     */
    public ChatAnswerGodCameraGridImageLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clContent, @NonNull GlideImageView givSelect,
            @NonNull GodCameraGuideQueryView guideQueryView,
            @NonNull GodCameraPrintAnimationView printAnimationView, @NonNull RecyclerView rvGrid) {
        this.root = rootView;
        this.clContent = clContent;
        this.givSelect = givSelect;
        this.guideQueryView = guideQueryView;
        this.printAnimationView = printAnimationView;
        this.rvGrid = rvGrid;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Only a result flagged isSupported is used; the cast assumes the proxy returns a
        // ConstraintLayout.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerGodCameraGridImageLayoutBinding.class, 87577);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return root;
    }

    @NonNull
    public static ChatAnswerGodCameraGridImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The proxy is consulted before any inflation; on a supported result no view is created.
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerGodCameraGridImageLayoutBinding.class, 87579);
        if (result.isSupported) {
            return (ChatAnswerGodCameraGridImageLayoutBinding) result.result;
        }
        // Passing the parent with attachToRoot false gives the inflated root its layout params
        // from the parent without adding it, so the returned view is the layout root, which bind
        // needs.
        View root = inflater.inflate(R.layout.chat_answer_god_camera_grid_image_layout, parent, false);
        // addView on a null parent throws, so attachToParent true needs a parent.
        if (attachToParent) {
          parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAnswerGodCameraGridImageLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerGodCameraGridImageLayoutBinding.class, 87580);
        if (result.isSupported) {
            return (ChatAnswerGodCameraGridImageLayoutBinding) result.result;
        }
        // Tracks the id being looked up so the error path can name it.
        int id;
        missingId: {
            // The checks run top to bottom and the first null ends the search, so a root lacking
            // both rv_grid and cl_content is reported as missing cl_content.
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

            id = R.id.print_animation_view;
            GodCameraPrintAnimationView printAnimationView = ViewBindings.findChildViewById(rootView, id);
            if (printAnimationView == null) {
                break missingId;
            }

            id = R.id.rv_grid;
            RecyclerView rvGrid = ViewBindings.findChildViewById(rootView, id);
            if (rvGrid == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded.
            return new ChatAnswerGodCameraGridImageLayoutBinding((ConstraintLayout) rootView, clContent,
                    givSelect, guideQueryView, printAnimationView, rvGrid);
        }
        // A miss surfaces here as a NullPointerException carrying the resource name, rather than
        // as a null field later on.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
