/*
 * Binds the views of the activity_feedback layout to typed final fields, so callers reach each
 * view without looking it up again. Callers either inflate the layout through one of the two
 * inflate overloads, both of which end in bind, or pass an already inflated root straight to bind.
 * bind looks up each required child by ID and builds the binding only when every one is present;
 * otherwise it throws. Every public method first hands its arguments to PatchProxy and, when the
 * returned result reports isSupported, returns that result instead of running its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * All fields are final and set once by the constructor, so a binding stays tied to the one view
 * tree it was built from, and a new tree needs a new bind call.
 */
public class ActivityFeedbackBinding implements ViewBinding {
    /**
     * The layout's top-level view, returned by getRoot. bind casts the root it is given to
     * ConstraintLayout, so a root of another type fails there with a ClassCastException.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout attachmentRow;

    @NonNull
    public final FrameLayout btnAddAttachment;

    @NonNull
    public final EditText etContact;

    @NonNull
    public final EditText input;

    @NonNull
    public final GlideImageView ivBack;

    @NonNull
    public final RecyclerView rvAttachments;

    @NonNull
    public final ConstraintLayout topBar;

    @NonNull
    public final TextView tvAddAttachmentIcon;

    @NonNull
    public final TextView tvCounter;

    @NonNull
    public final TextView tvSubmit;

    /**
     * Stores the views as given without checking them. bind is the path that makes sure none is
     * null before it calls here.
     */
    public ActivityFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout attachmentRow,
            @NonNull FrameLayout btnAddAttachment, @NonNull EditText etContact, @NonNull EditText input,
            @NonNull GlideImageView ivBack, @NonNull RecyclerView rvAttachments,
            @NonNull ConstraintLayout topBar, @NonNull TextView tvAddAttachmentIcon, @NonNull TextView tvCounter,
            @NonNull TextView tvSubmit) {
        this.rootView = rootView;
        this.attachmentRow = attachmentRow;
        this.btnAddAttachment = btnAddAttachment;
        this.etContact = etContact;
        this.input = input;
        this.ivBack = ivBack;
        this.rvAttachments = rvAttachments;
        this.topBar = topBar;
        this.tvAddAttachmentIcon = tvAddAttachmentIcon;
        this.tvCounter = tvCounter;
        this.tvSubmit = tvSubmit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When PatchProxy reports isSupported, its result replaces the stored root; otherwise the
        // field set in the constructor is returned.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityFeedbackBinding.class, 87260);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the inflated root gets no layout params
        // from a parent and is not added to any view group.
        PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityFeedbackBinding.class, 87261);
        if (result.isSupported) {
            return (ActivityFeedbackBinding) result.result;
        }
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The boolean is boxed so it can be passed to the proxy with the other arguments.
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ActivityFeedbackBinding.class, 87263);
        if (result.isSupported) {
            return (ActivityFeedbackBinding) result.result;
        }
        // Passing false makes LayoutInflater return the layout's own root rather than parent,
        // while a non-null parent still supplies layout params; bind needs that root to search.
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        // Attaching is done by hand after inflating, so parent must be non-null whenever
        // attachToParent is true, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityFeedbackBinding.class, 87265);
        if (result.isSupported) {
            return (ActivityFeedbackBinding) result.result;
        }
        // id always holds the ID of the lookup in progress, so after a break out of the labelled
        // block it still names the view that was missing.
        int id;
        missingId: {
            // Lookups run in a fixed order and stop at the first absent view. For example, if
            // et_contact is missing, attachment_row and btn_add_attachment are found, id is left
            // at R.id.et_contact, and the exception names that view.
            id = R.id.attachment_row;
            LinearLayout attachmentRow = ViewBindings.findChildViewById(rootView, id);
            if (attachmentRow == null) {
                break missingId;
            }

            id = R.id.btn_add_attachment;
            FrameLayout btnAddAttachment = ViewBindings.findChildViewById(rootView, id);
            if (btnAddAttachment == null) {
                break missingId;
            }

            id = R.id.et_contact;
            EditText etContact = ViewBindings.findChildViewById(rootView, id);
            if (etContact == null) {
                break missingId;
            }

            id = R.id.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.iv_back;
            GlideImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rv_attachments;
            RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
            if (rvAttachments == null) {
                break missingId;
            }

            id = R.id.top_bar;
            ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tv_add_attachment_icon;
            TextView tvAddAttachmentIcon = ViewBindings.findChildViewById(rootView, id);
            if (tvAddAttachmentIcon == null) {
                break missingId;
            }

            id = R.id.tv_counter;
            TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
            if (tvCounter == null) {
                break missingId;
            }

            id = R.id.tv_submit;
            TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmit == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed, so the constructor never receives a null
            // view.
            return new ActivityFeedbackBinding((ConstraintLayout) rootView, attachmentRow, btnAddAttachment, etContact,
                    input, ivBack, rvAttachments, topBar, tvAddAttachmentIcon, tvCounter, tvSubmit);
        }
        // A missing view is reported with its full resource name, such as "Missing required view
        // with ID: com.qualenex.diandian:id/tv_submit".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never get a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
