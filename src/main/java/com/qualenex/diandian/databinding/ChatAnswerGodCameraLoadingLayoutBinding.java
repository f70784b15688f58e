/*
 * Wraps chat_answer_god_camera_loading_layout, whose ConstraintLayout root holds a GlideImageView,
 * a TextSwitcher and a TextView, in a holder with one final field per view. inflate creates the
 * tree and passes its root to bind, which looks up the three children by id and fails fast with
 * the name of the first one missing. getRoot, inflate and bind can each be answered by PatchProxy
 * before their own body runs.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerGodCameraLoadingLayoutBinding implements ViewBinding {
    /**
     * Root of the layout, kept so getRoot can return it without another lookup.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final GlideImageView ivIcon;

    @NonNull
    public final TextSwitcher tsContent;

    @NonNull
    public final TextView tvProgress;

    /**
     * Plain field assignment; no view is searched for or checked here.
     */
    public ChatAnswerGodCameraLoadingLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull GlideImageView ivIcon, @NonNull TextSwitcher tsContent,
            @NonNull TextView tvProgress) {
        this.root = rootView;
        this.ivIcon = ivIcon;
        this.tsContent = tsContent;
        this.tvProgress = tvProgress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A supported proxy result is returned in place of root.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerGodCameraLoadingLayoutBinding.class, 88620);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return root;
    }

    @NonNull
    public static ChatAnswerGodCameraLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerGodCameraLoadingLayoutBinding.class, 88622);
        if (result.isSupported) {
            return (ChatAnswerGodCameraLoadingLayoutBinding) result.result;
        }
        // Because attachToRoot is false, the layout root is returned rather than the parent; any
        // attaching happens next.
        View root = inflater.inflate(R.layout.chat_answer_god_camera_loading_layout, parent, false);
        // Requires a non-null parent when true.
        if (attachToParent) {
          parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAnswerGodCameraLoadingLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerGodCameraLoadingLayoutBinding.class, 88625);
        if (result.isSupported) {
            return (ChatAnswerGodCameraLoadingLayoutBinding) result.result;
        }
        // Holds the id of the current lookup so that a failure can be reported by name.
        int id;
        missingId: {
            // With iv_icon present but ts_content absent, the block breaks at the second check and
            // the message names ts_content.
            id = R.id.iv_icon;
            GlideImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.ts_content;
            TextSwitcher tsContent = ViewBindings.findChildViewById(rootView, id);
            if (tsContent == null) {
                break missingId;
            }

            id = R.id.tv_progress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }

            // The root is cast, so bind only accepts a ConstraintLayout root.
            return new ChatAnswerGodCameraLoadingLayoutBinding((ConstraintLayout) rootView, ivIcon,
                    tsContent, tvProgress);
        }
        // getResourceName converts the int id to a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
