/*
 * Gathers the views of the activity_dots_agent_collect_detail layout into typed fields: a content
 * card with scrolling text, collapse and expand rows, a state row, a message list area and a
 * bottom bar. Its three-argument inflate inflates that layout, attaches it by hand when asked, and
 * passes the root to bind. bind resolves fourteen children by ID in a fixed order, casts the root
 * to ConstraintLayout and builds the binding; the first missing child ends in a
 * NullPointerException naming its ID. getRoot, inflate and bind each first let PatchProxy handle
 * the call, returning its result when it is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.redview.shadow.ShadowLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * ViewBinding for {@code R.layout.activity_dots_agent_collect_detail}.
 *
 * <p>Root layout: {@link ConstraintLayout} holding a content card (with a {@link GlideImageView}
 * close button, {@link ShadowLayout} and {@link NestedScrollView}) and a
 * {@link ConstraintLayout} bottom layout.
 */
public class ActivityNordaDorCollectDetailBinding implements ViewBinding {
    /**
     * getRoot returns this view, and bind stores the same object in rootContainer.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final LinearLayout collapseLayout;

    @NonNull
    public final GlideImageView stateIcon;

    @NonNull
    public final LinearLayout stateLayout;

    @NonNull
    public final TextView stateText;

    @NonNull
    public final LinearLayout msgListContainer;

    @NonNull
    public final FrameLayout msgListElementContainer;

    @NonNull
    public final LinearLayout contentCard;

    @NonNull
    public final GlideImageView closeButton;

    @NonNull
    public final LinearLayout expandAllLayout;

    @NonNull
    public final LinearLayout expandAllMsgLayout;

    /**
     * When built by bind, this is not a separate child but the root view itself, so it equals
     * rootView.
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final ShadowLayout showContentLayout;

    @NonNull
    public final TextView content;

    /**
     * The sixteen parameters include six LinearLayouts and three ConstraintLayouts, so a
     * misordered call can still compile. rootContainer is the thirteenth parameter, after
     * expandAllMsgLayout.
     */
    public ActivityNordaDorCollectDetailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull LinearLayout collapseLayout,
            @NonNull GlideImageView stateIcon,
            @NonNull LinearLayout stateLayout,
            @NonNull TextView stateText,
            @NonNull LinearLayout msgListContainer,
            @NonNull FrameLayout msgListElementContainer,
            @NonNull LinearLayout contentCard,
            @NonNull GlideImageView closeButton,
            @NonNull LinearLayout expandAllLayout,
            @NonNull LinearLayout expandAllMsgLayout,
            @NonNull ConstraintLayout rootContainer,
            @NonNull NestedScrollView scrollView,
            @NonNull ShadowLayout showContentLayout,
            @NonNull TextView content) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.collapseLayout = collapseLayout;
        this.stateIcon = stateIcon;
        this.stateLayout = stateLayout;
        this.stateText = stateText;
        this.msgListContainer = msgListContainer;
        this.msgListElementContainer = msgListElementContainer;
        this.contentCard = contentCard;
        this.closeButton = closeButton;
        this.expandAllLayout = expandAllLayout;
        this.expandAllMsgLayout = expandAllMsgLayout;
        this.rootContainer = rootContainer;
        this.scrollView = scrollView;
        this.showContentLayout = showContentLayout;
        this.content = content;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // If PatchProxy reports the call as supported, its result is returned in place of
        // rootView.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityNordaDorCollectDetailBinding.class, 87668);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ActivityNordaDorCollectDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The flag is boxed into a Boolean for the proxy's object parameters.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ActivityNordaDorCollectDetailBinding.class, 87670);
        if (proxy.isSupported) {
            return (ActivityNordaDorCollectDetailBinding) proxy.result;
        }
        // Inflated with attach set to false, so parent only provides layout params, and addView
        // below attaches the view when requested. A true attachToParent with a null parent throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.activity_dots_agent_collect_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNordaDorCollectDetailBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityNordaDorCollectDetailBinding.class, 87671);
        if (proxy.isSupported) {
            return (ActivityNordaDorCollectDetailBinding) proxy.result;
        }
        // id is reassigned before every lookup so the throw after the block can name whichever ID
        // stopped the sequence. The order runs from clBottomLayout to tvContent: if llExpandAll
        // and tvContent are both absent, only llExpandAll is reported.
        int id;
        missingId:
        {
            id = R.id.clBottomLayout;
            // Both this child and the root are cast to ConstraintLayout. A different type at
            // either place throws ClassCastException instead of giving the missing-view error.
            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clBottomLayout);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.collectDetailCollapseLayout;
            LinearLayout collapseLayout = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.collectDetailCollapseLayout);
            if (collapseLayout == null) {
                break missingId;
            }

            id = R.id.collectDetailStateIv;
            GlideImageView stateIcon = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.collectDetailStateIv);
            if (stateIcon == null) {
                break missingId;
            }

            id = R.id.collectDetailStateLayout;
            LinearLayout stateLayout = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.collectDetailStateLayout);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.collectDetailStateTv;
            TextView stateText = (TextView) ViewBindings.findChildViewById(rootView, R.id.collectDetailStateTv);
            if (stateText == null) {
                break missingId;
            }

            id = R.id.collectMsgListContainer;
            LinearLayout msgListContainer = (LinearLayout) ViewBindings.findChildViewById(rootView,
                    R.id.collectMsgListContainer);
            if (msgListContainer == null) {
                break missingId;
            }

            // Unlike the other list container, this one is a FrameLayout, and the cast fails if
            // the layout declares another type here.
            id = R.id.collectMsgListElementContainer;
            FrameLayout msgListElementContainer = (FrameLayout) ViewBindings.findChildViewById(rootView,
                    R.id.collectMsgListElementContainer);
            if (msgListElementContainer == null) {
                break missingId;
            }

            id = R.id.contentCard;
            LinearLayout contentCard = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.contentCard);
            if (contentCard == null) {
                break missingId;
            }

            id = R.id.ivClose;
            GlideImageView closeButton = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.ivClose);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.llExpandAll;
            LinearLayout expandAllLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llExpandAll);
            if (expandAllLayout == null) {
                break missingId;
            }

            id = R.id.llExpandAllMsg;
            LinearLayout expandAllMsgLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llExpandAllMsg);
            if (expandAllMsgLayout == null) {
                break missingId;
            }

            id = R.id.scrollView;
            // The cast needs the androidx NestedScrollView at this ID; a plain ScrollView would
            // throw ClassCastException.
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.scrollView);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.showContentLayout;
            // This ShadowLayout is the com.lorvodex.redview.shadow class, not the one used by the
            // content share screen. The layout must declare this class or the cast fails.
            ShadowLayout showContentLayout = (ShadowLayout) ViewBindings.findChildViewById(rootView,
                    R.id.showContentLayout);
            if (showContentLayout == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView content = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvContent);
            if (content == null) {
                break missingId;
            }

            // The root is cast twice, once for rootView and once for rootContainer, so both fields
            // point at the same ConstraintLayout.
            return new ActivityNordaDorCollectDetailBinding((ConstraintLayout) rootView, bottomLayout, collapseLayout,
                    stateIcon, stateLayout, stateText, msgListContainer, msgListElementContainer, contentCard,
                    closeButton, expandAllLayout, expandAllMsgLayout, (ConstraintLayout) rootView, scrollView,
                    showContentLayout, content);
        }

        // This line is reached only through a break. getResourceName expands the stored ID into
        // its full resource name, so the message shows which view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
