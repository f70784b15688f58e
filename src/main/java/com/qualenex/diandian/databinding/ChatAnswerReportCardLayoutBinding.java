/*
 * Gives typed access to the fifteen views of the chat_answer_report_card_layout layout: a
 * ConstraintLayout root holding cover image containers, a report title and summary, a view-report
 * button with its text and arrow, a selection image and rounded and shadow wrappers. inflate
 * builds the layout and passes its root to bind; bind can also be called on an existing tree. bind
 * resolves fourteen children by ID in a fixed order and throws at the first one missing, so every
 * field of a returned instance is non-null. Each entry point first asks PatchProxy for a result
 * and returns that instead when one is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.lorvodex.ui.roudview.RoundFrameLayout;

public class ChatAnswerReportCardLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from btn_view_report; the button is a LinearLayout, with its label held separately in
     * buttonText.
     */
    @NonNull
    public final LinearLayout viewReportButton;

    @NonNull
    public final FrameLayout bottomContainer;

    /**
     * Bound from fl_cover_back_container; coverContainer, coverBackContainer and
     * coverFrontContainer are three separate lookups, with coverBackImage and coverFrontImage
     * found by their own IDs.
     */
    @NonNull
    public final RoundFrameLayout coverBackContainer;

    @NonNull
    public final FrameLayout coverContainer;

    @NonNull
    public final RoundFrameLayout coverFrontContainer;

    @NonNull
    public final GlideImageView selectImage;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final GlideImageView coverBackImage;

    @NonNull
    public final GlideImageView coverFrontImage;

    @NonNull
    public final RoundConstraintLayout roundLayout;

    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final TextView buttonText;

    @NonNull
    public final LineHeightTextView reportSummary;

    @NonNull
    public final LineHeightTextView reportTitle;

    /**
     * Arguments are matched by position only; several share a type (coverBackContainer and
     * coverFrontContainer, coverBackImage and coverFrontImage, reportSummary and reportTitle), so
     * swapping either of a pair still compiles but binds the wrong view. Callers are expected to
     * go through bind, which passes them in the field order.
     */
    public ChatAnswerReportCardLayoutBinding(@NonNull ConstraintLayout rootLayout,
                                             @NonNull LinearLayout viewReportButton,
                                             @NonNull FrameLayout bottomContainer,
                                             @NonNull RoundFrameLayout coverBackContainer,
                                             @NonNull FrameLayout coverContainer,
                                             @NonNull RoundFrameLayout coverFrontContainer,
                                             @NonNull GlideImageView selectImage,
                                             @NonNull ImageView arrowImage,
                                             @NonNull GlideImageView coverBackImage,
                                             @NonNull GlideImageView coverFrontImage,
                                             @NonNull RoundConstraintLayout roundLayout,
                                             @NonNull ShadowLayout shadowLayout,
                                             @NonNull TextView buttonText,
                                             @NonNull LineHeightTextView reportSummary,
                                             @NonNull LineHeightTextView reportTitle) {
        this.rootLayout = rootLayout;
        this.viewReportButton = viewReportButton;
        this.bottomContainer = bottomContainer;
        this.coverBackContainer = coverBackContainer;
        this.coverContainer = coverContainer;
        this.coverFrontContainer = coverFrontContainer;
        this.selectImage = selectImage;
        this.arrowImage = arrowImage;
        this.coverBackImage = coverBackImage;
        this.coverFrontImage = coverFrontImage;
        this.roundLayout = roundLayout;
        this.shadowLayout = shadowLayout;
        this.buttonText = buttonText;
        this.reportSummary = reportSummary;
        this.reportTitle = reportTitle;
    }

    @NonNull
    public static ChatAnswerReportCardLayoutBinding bind(@NonNull View rootView) {
        // When PatchProxy reports isSupported, its result is cast and returned and no lookups are
        // done.
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerReportCardLayoutBinding.class, 88190);
        if (proxy.isSupported) {
            return (ChatAnswerReportCardLayoutBinding) proxy.result;
        }
        // Before each lookup id is set to the ID being searched, so after the nested checks fall
        // through it names the first missing view. For example, if iv_cover_back is absent, the
        // seven lookups before it succeed, id is left at R.id.iv_cover_back and the exception
        // below names it even if later views are also missing.
        int id = R.id.btn_view_report;
        LinearLayout buttonViewReport = ViewBindings.findChildViewById(rootView, id);
        if(buttonViewReport != null) {
            id = R.id.fl_bottom_container;
            FrameLayout flBottomContainer = ViewBindings.findChildViewById(rootView, id);
            if(flBottomContainer != null) {
                id = R.id.fl_cover_back_container;
                RoundFrameLayout flCoverBackContainer = ViewBindings.findChildViewById(rootView, id);
                if(flCoverBackContainer != null) {
                    id = R.id.fl_cover_container;
                    FrameLayout flCoverContainer = ViewBindings.findChildViewById(rootView, id);
                    if(flCoverContainer != null) {
                        id = R.id.fl_cover_front_container;
                        RoundFrameLayout flCoverFrontContainer = ViewBindings.findChildViewById(rootView, id);
                        if(flCoverFrontContainer != null) {
                            id = R.id.giv_select;
                            // giv_select is looked up under the same ID as in the other chat
                            // answer bindings.
                            GlideImageView select = ViewBindings.findChildViewById(rootView, id);
                            if(select != null) {
                                id = R.id.iv_arrow;
                                ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
                                if(ivArrow != null) {
                                    id = R.id.iv_cover_back;
                                    GlideImageView ivCoverBack = ViewBindings.findChildViewById(rootView, id);
                                    if(ivCoverBack != null) {
                                        id = R.id.iv_cover_front;
                                        GlideImageView ivCoverFront = ViewBindings.findChildViewById(rootView, id);
                                        if(ivCoverFront != null) {
                                            id = R.id.round_layout;
                                            RoundConstraintLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
                                            if(roundLayout != null) {
                                                id = R.id.shadow_layout;
                                                ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
                                                if(shadowLayout != null) {
                                                    id = R.id.tv_button_text;
                                                    TextView tvButtonText = ViewBindings.findChildViewById(rootView, id);
                                                    if(tvButtonText != null) {
                                                        id = R.id.tv_report_summary;
                                                        LineHeightTextView tvReportSummary = ViewBindings.findChildViewById(rootView, id);
                                                        if(tvReportSummary != null) {
                                                            id = R.id.tv_report_title;
                                                            LineHeightTextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
                                                            if(tvReportTitle != null) {
                                                                // rootView is cast, not searched for, so it must be
                                                                // a ConstraintLayout or a ClassCastException is
                                                                // thrown; the thirteen lookups before this all had
                                                                // to succeed, and reaching here means the fourteenth
                                                                // did too.
                                                                return new ChatAnswerReportCardLayoutBinding((ConstraintLayout) rootView,
                                                                        buttonViewReport,
                                                                        flBottomContainer,
                                                                        flCoverBackContainer,
                                                                        flCoverContainer,
                                                                        flCoverFrontContainer,
                                                                        select,
                                                                        ivArrow,
                                                                        ivCoverBack,
                                                                        ivCoverFront,
                                                                        roundLayout,
                                                                        shadowLayout,
                                                                        tvButtonText,
                                                                        tvReportSummary,
                                                                        tvReportTitle);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when some lookup returned null; the NullPointerException message carries
        // the resource name of that ID rather than its int value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChatAnswerReportCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent,
                                                                   boolean attachToParent) {

        // attachToParent is boxed into a Boolean because proxy3Para takes its arguments as
        // objects.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatAnswerReportCardLayoutBinding.class, 88189);
        if (proxy.isSupported) {
            return (ChatAnswerReportCardLayoutBinding) proxy.result;
        }

        // The inflater never attaches the view itself; parent is used only for layout params here,
        // so a null parent is allowed when attachToParent is false.
        View root = inflater.inflate(R.layout.chat_answer_report_card_layout, parent, false);
        if (attachToParent) {
            // parent is dereferenced here, so passing null with attachToParent true throws
            // NullPointerException.
            parent.addView(root);
        }
        // The new root goes through the same lookups as a direct bind call, so a layout missing
        // any required ID fails here too.
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerReportCardLayoutBinding.class, 88187);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        // Returns the root stored by bind, the same view that was inflated or passed in.
        return rootLayout;
    }

}
