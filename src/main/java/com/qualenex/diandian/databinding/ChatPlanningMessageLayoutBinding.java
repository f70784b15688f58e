/*
 * Binds chat_planning_message_layout, whose FrameLayout root holds three FrameLayout sections, two
 * PlanningContentLayerView children, a RelativeLayout and a LottieAnimationView. inflate creates
 * the tree and passes its root to bind. bind resolves seven children by id in a fixed order, casts
 * the root after the sixth, and builds the binding once all are found. A missing child ends the
 * search with a NullPointerException naming its id. getRoot, inflate and bind return PatchProxy's
 * result instead when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.PlanningContentLayerView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatPlanningMessageLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout planningContent;

    @NonNull
    public final FrameLayout planningContentNew;

    @NonNull
    public final FrameLayout planningLayout;

    /**
     * contentNew and contentOld share a type, so only their ids (content_new and content_old) tell
     * them apart; swapping those ids in the layout swaps the fields without any error.
     */
    @NonNull
    public final PlanningContentLayerView contentNew;

    @NonNull
    public final PlanningContentLayerView contentOld;

    @NonNull
    public final RelativeLayout loadingLayout;

    /**
     * When bind creates the binding, this is the root FrameLayout itself rather than a separate
     * child, so it and root refer to one view.
     */
    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final LottieAnimationView lottieAnimation;

    public ChatPlanningMessageLayoutBinding(@NonNull FrameLayout root,
            @NonNull FrameLayout planningContent, @NonNull FrameLayout planningContentNew,
            @NonNull FrameLayout planningLayout, @NonNull PlanningContentLayerView contentNew,
            @NonNull PlanningContentLayerView contentOld,
            @NonNull RelativeLayout loadingLayout, @NonNull FrameLayout contentContainer,
            @NonNull LottieAnimationView lottieAnimation) {
        this.root = root;
        this.planningContent = planningContent;
        this.planningContentNew = planningContentNew;
        this.planningLayout = planningLayout;
        this.contentNew = contentNew;
        this.contentOld = contentOld;
        this.loadingLayout = loadingLayout;
        this.contentContainer = contentContainer;
        this.lottieAnimation = lottieAnimation;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatPlanningMessageLayoutBinding.class, 88314);
        if (proxyResult.isSupported) {
            return (FrameLayout)proxyResult.result;
        }
        return root;
    }

    @NonNull
    public static ChatPlanningMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatPlanningMessageLayoutBinding.class, 88316);
        if (proxyResult.isSupported) {
            return (ChatPlanningMessageLayoutBinding)proxyResult.result;
        }
        // attachToRoot is false, so the returned view is this layout's root and not parent; bind
        // needs that root, and attaching happens only through the explicit addView.
        View root = inflater.inflate(R.layout.chat_planning_message_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatPlanningMessageLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatPlanningMessageLayoutBinding.class, 88317);
        if (proxyResult.isSupported) {
            return (ChatPlanningMessageLayoutBinding)proxyResult.result;
        }
        int id;
        missingId: {
            // The order of lookups fixes which id is reported: if both cl_planning_layout and
            // fl_planning_loading are absent, the exception names cl_planning_layout because it is
            // checked first.
            id = R.id.cl_planning_content;
            FrameLayout planningContent = ViewBindings.findChildViewById(rootView, id);
            if (planningContent == null) {
                break missingId;
            }

            id = R.id.cl_planning_content_new;
            FrameLayout planningContentNew = ViewBindings.findChildViewById(rootView, id);
            if (planningContentNew == null) {
                break missingId;
            }

            id = R.id.cl_planning_layout;
            FrameLayout planningLayout = ViewBindings.findChildViewById(rootView, id);
            if (planningLayout == null) {
                break missingId;
            }

            id = R.id.content_new;
            PlanningContentLayerView contentNew = ViewBindings.findChildViewById(rootView, id);
            if (contentNew == null) {
                break missingId;
            }

            id = R.id.content_old;
            PlanningContentLayerView contentOld = ViewBindings.findChildViewById(rootView, id);
            if (contentOld == null) {
                break missingId;
            }

            id = R.id.fl_planning_loading;
            RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, after six
            // successful lookups but before lottie_anim is checked.
            FrameLayout contentContainer = (FrameLayout) rootView;

            id = R.id.lottie_anim;
            // The search covers the views beneath rootView, so lottie_anim must be unique there
            // for the intended view to be the one bound.
            LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
            if (lottieAnimation == null) {
                break missingId;
            }

            return new ChatPlanningMessageLayoutBinding((FrameLayout) rootView, planningContent,
                    planningContentNew, planningLayout, contentNew, contentOld, loadingLayout,
                    contentContainer, lottieAnimation);
        }
        // id is still set to the lookup that failed, so the resource name in the message points at
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
