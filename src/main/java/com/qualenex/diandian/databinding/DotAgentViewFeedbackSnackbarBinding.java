/*
 * Binds the dot_agent_view_feedback_snackbar layout. Its LinearLayout root contains an action
 * LinearLayout, check and chevron ImageViews, and action and message TextViews. The inflate
 * overloads build the view tree and pass the root to bind. Bind finds each child by id, throwing
 * immediately with the name of any that is missing, and exposes the root both through getRoot and
 * through the layout field. Each public method first defers to PatchProxy and returns its result
 * when isSupported is true.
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

public class DotAgentViewFeedbackSnackbarBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout feedbackAction;

    @NonNull
    public final ImageView feedbackCheck;

    @NonNull
    public final ImageView feedbackChevron;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final TextView feedbackActionText;

    @NonNull
    public final TextView feedbackMessage;

    /**
     * Stores the views unchecked; bind is what guarantees they are children of rootView, and when
     * it builds the binding, layout and rootView are the same object.
     */
    public DotAgentViewFeedbackSnackbarBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout feedbackAction, @NonNull ImageView feedbackCheck,
            @NonNull ImageView feedbackChevron, @NonNull LinearLayout layout,
            @NonNull TextView feedbackActionText, @NonNull TextView feedbackMessage) {
        this.rootView = rootView;
        this.feedbackAction = feedbackAction;
        this.feedbackCheck = feedbackCheck;
        this.feedbackChevron = feedbackChevron;
        this.layout = layout;
        this.feedbackActionText = feedbackActionText;
        this.feedbackMessage = feedbackMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotAgentViewFeedbackSnackbarBinding.class, 88637);
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        return rootView;
    }

    @NonNull
    public static DotAgentViewFeedbackSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DotAgentViewFeedbackSnackbarBinding.class,
                88640);
        if (result.isSupported) {
            return (DotAgentViewFeedbackSnackbarBinding) result.result;
        }
        // Uses a null parent, so the root's layout_ attributes are not applied until the view is
        // placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DotAgentViewFeedbackSnackbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DotAgentViewFeedbackSnackbarBinding.class, 88642);
        if (result.isSupported) {
            return (DotAgentViewFeedbackSnackbarBinding) result.result;
        }
        // attachToRoot false returns the layout's root instead of parent, which bind needs;
        // attachToParent true requires a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.dot_agent_view_feedback_snackbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DotAgentViewFeedbackSnackbarBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotAgentViewFeedbackSnackbarBinding.class,
                88643);
        if (result.isSupported) {
            return (DotAgentViewFeedbackSnackbarBinding) result.result;
        }

        // Each lookup throws where it fails, with no labeled block. The order is feedback action,
        // check, chevron, action text, then message; with the check image absent, the message
        // names dot_agent_iv_feedback_check and the later ids are not searched.
        int id = R.id.dot_agent_cta_feedback_action;
        LinearLayout feedbackAction = ViewBindings.findChildViewById(rootView, id);
        if (feedbackAction == null) {
            // getResourceName returns the full package:type/entry name of the failed id, so the
            // exception identifies the exact view.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.dot_agent_iv_feedback_check;
        ImageView feedbackCheck = ViewBindings.findChildViewById(rootView, id);
        if (feedbackCheck == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.dot_agent_iv_feedback_chevron;
        ImageView feedbackChevron = ViewBindings.findChildViewById(rootView, id);
        if (feedbackChevron == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Cast after the first three lookups, so a root of the wrong type throws
        // ClassCastException only when those three children exist, and before the text views are
        // checked.
        LinearLayout layout = (LinearLayout) rootView;

        id = R.id.dot_agent_tv_feedback_action;
        TextView feedbackActionText = ViewBindings.findChildViewById(rootView, id);
        if (feedbackActionText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.dot_agent_tv_feedback_message;
        TextView feedbackMessage = ViewBindings.findChildViewById(rootView, id);
        if (feedbackMessage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only when all five children were found; layout and the cast rootView refer to
        // the same LinearLayout.
        return new DotAgentViewFeedbackSnackbarBinding((LinearLayout) rootView, feedbackAction,
                feedbackCheck, feedbackChevron, layout, feedbackActionText, feedbackMessage);
    }
}
