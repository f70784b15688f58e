/*
 * Turns a view tree of chat_answer_god_camera_single_image_layout into an object holding its root
 * and five children: a ConstraintLayout, a GlideImageView, a GodCameraGuideQueryView, a
 * ShadowLayout and a GodCameraImageItemView. inflate creates the tree without attaching it,
 * attaches it on request, and defers to bind. bind searches the root's descendants by id one at a
 * time, then either returns a full holder or throws naming the first id it could not find.
 * PatchProxy is checked at the top of getRoot, inflate and bind, and it short-circuits them when
 * it reports support.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.godcamera.view.GodCameraGuideQueryView;
import com.qualenex.diandian.godcamera.view.GodCameraImageItemView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerGodCameraSingleImageLayoutBinding implements ViewBinding {
    /**
     * Root the binding was created from; getRoot hands it back.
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
    public final ShadowLayout shadowSingleImage;

    @NonNull
    public final GodCameraImageItemView singleImage;

    /**
     * Takes views that were already found; passing views from different trees is not detected
     * here.
     */
    public ChatAnswerGodCameraSingleImageLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clContent, @NonNull GlideImageView givSelect,
            @NonNull GodCameraGuideQueryView guideQueryView,
            @NonNull ShadowLayout shadowSingleImage, @NonNull GodCameraImageItemView singleImage) {
        this.root = rootView;
        this.clContent = clContent;
        this.givSelect = givSelect;
        this.guideQueryView = guideQueryView;
        this.shadowSingleImage = shadowSingleImage;
        this.singleImage = singleImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // The stored root is returned unless the proxy first supplies a supported result.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerGodCameraSingleImageLayoutBinding.class, 87367);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return root;
    }

    @NonNull
    public static ChatAnswerGodCameraSingleImageLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Boxing attachToParent lets the flag pass through the proxy's object parameters.
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerGodCameraSingleImageLayoutBinding.class, 87369);
        if (result.isSupported) {
            return (ChatAnswerGodCameraSingleImageLayoutBinding) result.result;
        }
        // Inflating unattached returns the layout root itself, which is what bind must receive.
        View root = inflater.inflate(R.layout.chat_answer_god_camera_single_image_layout, parent, false);
        // parent must be non-null when this is true.
        if (attachToParent) {
          parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAnswerGodCameraSingleImageLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerGodCameraSingleImageLayoutBinding.class, 87371);
        if (result.isSupported) {
            return (ChatAnswerGodCameraSingleImageLayoutBinding) result.result;
        }
        // Declared outside the labeled block so that the error path after it can read the last id
        // tried.
        int id;
        missingId: {
            // If shadow_single_image were the first missing id, the three lookups before it would
            // succeed, the fourth check would break out, and the exception would name
            // shadow_single_image.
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

            id = R.id.shadow_single_image;
            ShadowLayout shadowSingleImage = ViewBindings.findChildViewById(rootView, id);
            if (shadowSingleImage == null) {
                break missingId;
            }

            id = R.id.single_image;
            GodCameraImageItemView singleImage = ViewBindings.findChildViewById(rootView, id);
            if (singleImage == null) {
                break missingId;
            }

            // Every lookup succeeded; the cast of the root requires a ConstraintLayout.
            return new ChatAnswerGodCameraSingleImageLayoutBinding((ConstraintLayout) rootView,
                    clContent, givSelect, guideQueryView, shadowSingleImage, singleImage);
        }
        // Resolves the failing id to its resource name so the thrown message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
