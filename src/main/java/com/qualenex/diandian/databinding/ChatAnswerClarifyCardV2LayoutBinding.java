/*
 * Binds the views of chat_answer_clarify_card_v2_layout to typed, non-null fields so callers reach
 * them without doing their own lookups. Callers either use inflate, which builds the view tree
 * under an optional parent and hands its root to bind, or call bind directly on a root that is
 * already inflated. bind resolves ten child ids in a fixed order and builds the object only when
 * all ten are found; otherwise it throws and names the first absent id. Each public method first
 * asks PatchProxy, and returns that result unchanged whenever it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvodex.ui.roudview.RoundLinearLayout;

public class ChatAnswerClarifyCardV2LayoutBinding implements ViewBinding {
    /**
     * Top-level view of the layout; bind casts the root it is given, so that root must be a
     * ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView btnSubmit;

    @NonNull
    public final LinearLayout btnSupplement;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final GlideImageView givSelect;

    @NonNull
    public final LinearLayout llButtons;

    @NonNull
    public final LinearLayout llFormsContainer;

    @NonNull
    public final RoundLinearLayout roundLayout;

    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final LineHeightTextView tvFrontText;

    @NonNull
    public final LineHeightTextView tvGuideText;

    /**
     * Stores the given views as they are, with no lookup or checks; bind is the path that ensures
     * they come from one tree and that none is null.
     */
    public ChatAnswerClarifyCardV2LayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSubmit,
            @NonNull LinearLayout btnSupplement, @NonNull ConstraintLayout clContent,
            @NonNull GlideImageView givSelect, @NonNull LinearLayout llButtons,
            @NonNull LinearLayout llFormsContainer, @NonNull RoundLinearLayout roundLayout,
            @NonNull ShadowLayout shadowLayout, @NonNull LineHeightTextView tvFrontText,
            @NonNull LineHeightTextView tvGuideText) {
        this.root = rootView;
        this.btnSubmit = btnSubmit;
        this.btnSupplement = btnSupplement;
        this.clContent = clContent;
        this.givSelect = givSelect;
        this.llButtons = llButtons;
        this.llFormsContainer = llFormsContainer;
        this.roundLayout = roundLayout;
        this.shadowLayout = shadowLayout;
        this.tvFrontText = tvFrontText;
        this.tvGuideText = tvGuideText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When PatchProxy reports isSupported, its result replaces the stored root; otherwise the
        // field is returned.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerClarifyCardV2LayoutBinding.class, 87834);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return root;
    }

    @NonNull
    public static ChatAnswerClarifyCardV2LayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The boolean is boxed because the proxy takes object arguments; a supported result skips
        // inflation entirely.
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatAnswerClarifyCardV2LayoutBinding.class, 87836);
        if (result.isSupported) {
            return (ChatAnswerClarifyCardV2LayoutBinding) result.result;
        }
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // while still letting the parent supply layout params; attaching is done by hand below.
        View root = inflater.inflate(R.layout.chat_answer_clarify_card_v2_layout, parent, false);
        // A true flag needs a non-null parent, since addView is then called on it.
        if (attachToParent) {
          parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAnswerClarifyCardV2LayoutBinding bind(@NonNull View rootView) {
        // Same short-circuit as the other entry points: a supported proxy result is returned
        // without any lookup.
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerClarifyCardV2LayoutBinding.class, 87837);
        if (result.isSupported) {
            return (ChatAnswerClarifyCardV2LayoutBinding) result.result;
        }
        // Set before every lookup, so after a break it holds the id that failed.
        int id;
        // Breaking out of this block skips the constructor and falls through to the error path;
        // finishing all ten lookups returns from inside the block.
        missingId: {
            // The lookups run in this order and stop at the first miss, so if btn_submit and
            // tv_guide_text were both absent, only btn_submit would be reported.
            id = R.id.btn_submit;
            // findChildViewById looks among rootView's descendants and returns null when none of
            // them has the id.
            TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.btn_supplement;
            LinearLayout btnSupplement = ViewBindings.findChildViewById(rootView, id);
            if (btnSupplement == null) {
                break missingId;
            }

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

            id = R.id.ll_buttons;
            LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
            if (llButtons == null) {
                break missingId;
            }

            id = R.id.ll_forms_container;
            LinearLayout llFormsContainer = ViewBindings.findChildViewById(rootView, id);
            if (llFormsContainer == null) {
                break missingId;
            }

            id = R.id.round_layout;
            RoundLinearLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
            if (roundLayout == null) {
                break missingId;
            }

            id = R.id.shadow_layout;
            ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
            if (shadowLayout == null) {
                break missingId;
            }

            id = R.id.tv_front_text;
            LineHeightTextView tvFrontText = ViewBindings.findChildViewById(rootView, id);
            if (tvFrontText == null) {
                break missingId;
            }

            id = R.id.tv_guide_text;
            LineHeightTextView tvGuideText = ViewBindings.findChildViewById(rootView, id);
            if (tvGuideText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
            // every child was found.
            return new ChatAnswerClarifyCardV2LayoutBinding((ConstraintLayout) rootView, btnSubmit,
                    btnSupplement, clContent, givSelect, llButtons, llFormsContainer, roundLayout,
                    shadowLayout, tvFrontText, tvGuideText);
        }
        // Turns the numeric id into its resource name for the message, for example a name ending
        // in tv_guide_text when that lookup was the one that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
