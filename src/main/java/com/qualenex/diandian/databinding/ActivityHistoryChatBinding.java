/*
 * Binds the views of the activity_history_chat layout to typed final fields, and wraps the top_bar
 * view in its own nested ActivityTopBarBinding. The two inflate overloads inflate the layout and
 * pass its root to bind, and bind can also be called directly on a root that is already inflated.
 * bind looks up 19 child views in a fixed order; it builds the binding only when all are found,
 * and otherwise throws with the name of the first missing one. The layout root is exposed twice,
 * as rootView and as root. Each public method first consults PatchProxy and returns the proxy's
 * result whenever that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.StatusBarView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ContentCollectBottomView;
import com.qualenex.diandian.view.ContentShareBottomView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

/**
 * Every field is final and non-null once bind returns, so holders can use the views directly, but
 * only for the view tree this binding was built from.
 */
public class ActivityHistoryChatBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the same object as the root field, because bind passes the cast
     * root view into both.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrierBottomPanels;

    @NonNull
    public final LinearLayout emptyStateContent;

    @NonNull
    public final GlideImageView emptyStateIcon;

    @NonNull
    public final ConstraintLayout emptyStateLayout;

    @NonNull
    public final TextView emptyStateText;

    @NonNull
    public final FragmentContainerView fragmentChatListContainer;

    @NonNull
    public final GlideImageView givExitMulti;

    @NonNull
    public final ContentCollectBottomView multipleSelectCollectLayout;

    @NonNull
    public final ContentShareBottomView multipleSelectLayout;

    @NonNull
    public final RoundConstraintLayout rclSelectRound;

    @NonNull
    public final ShadowLayout rclSelectShadowLayout;

    @NonNull
    public final ConstraintLayout rclTopDrawerLayout;

    @NonNull
    public final RoundConstraintLayout rclTopMultiLayout;

    @NonNull
    public final TextView refreshButton;

    @NonNull
    public final GlideImageView returnToNewest;

    /**
     * Never looked up by ID. bind fills it by casting the root view, because the child search
     * cannot match the root itself.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final StatusBarView statusBarPlaceholder;

    @NonNull
    public final StatusBarView statusBarView;

    /**
     * A nested binding built from the top_bar view, not the view itself, so the top bar's own
     * views are reached through this object.
     */
    @NonNull
    public final ActivityTopBarBinding topBar;

    @NonNull
    public final TextView tvSelectRound;

    /**
     * Assigns the arguments unchecked. Null safety comes from bind, which calls this only after
     * every lookup has succeeded.
     */
    public ActivityHistoryChatBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierBottomPanels,
            @NonNull LinearLayout emptyStateContent, @NonNull GlideImageView emptyStateIcon,
            @NonNull ConstraintLayout emptyStateLayout, @NonNull TextView emptyStateText,
            @NonNull FragmentContainerView fragmentChatListContainer, @NonNull GlideImageView givExitMulti,
            @NonNull ContentCollectBottomView multipleSelectCollectLayout,
            @NonNull ContentShareBottomView multipleSelectLayout, @NonNull RoundConstraintLayout rclSelectRound,
            @NonNull ShadowLayout rclSelectShadowLayout, @NonNull ConstraintLayout rclTopDrawerLayout,
            @NonNull RoundConstraintLayout rclTopMultiLayout, @NonNull TextView refreshButton,
            @NonNull GlideImageView returnToNewest, @NonNull ConstraintLayout root,
            @NonNull StatusBarView statusBarPlaceholder, @NonNull StatusBarView statusBarView,
            @NonNull ActivityTopBarBinding topBar, @NonNull TextView tvSelectRound) {
        this.rootView = rootView;
        this.barrierBottomPanels = barrierBottomPanels;
        this.emptyStateContent = emptyStateContent;
        this.emptyStateIcon = emptyStateIcon;
        this.emptyStateLayout = emptyStateLayout;
        this.emptyStateText = emptyStateText;
        this.fragmentChatListContainer = fragmentChatListContainer;
        this.givExitMulti = givExitMulti;
        this.multipleSelectCollectLayout = multipleSelectCollectLayout;
        this.multipleSelectLayout = multipleSelectLayout;
        this.rclSelectRound = rclSelectRound;
        this.rclSelectShadowLayout = rclSelectShadowLayout;
        this.rclTopDrawerLayout = rclTopDrawerLayout;
        this.rclTopMultiLayout = rclTopMultiLayout;
        this.refreshButton = refreshButton;
        this.returnToNewest = returnToNewest;
        this.root = root;
        this.statusBarPlaceholder = statusBarPlaceholder;
        this.statusBarView = statusBarView;
        this.topBar = topBar;
        this.tvSelectRound = tvSelectRound;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A result from PatchProxy that reports isSupported is returned in place of the stored
        // root view.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityHistoryChatBinding.class, 87328);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return rootView;
    }

    @NonNull
    public static ActivityHistoryChatBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument overload with a null parent and no attaching.
        PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityHistoryChatBinding.class, 87329);
        if (result.isSupported) {
            return (ActivityHistoryChatBinding) result.result;
        }
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHistoryChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is boxed to a Boolean so it can go to the proxy with the object
        // arguments.
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ActivityHistoryChatBinding.class, 87330);
        if (result.isSupported) {
            return (ActivityHistoryChatBinding) result.result;
        }
        // Inflating with attachToRoot false keeps the returned view as the layout's own root,
        // which bind needs, instead of the parent.
        View root = inflater.inflate(R.layout.activity_history_chat, parent, false);
        // The root is added by hand, so a null parent with attachToParent set to true fails here
        // with a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHistoryChatBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityHistoryChatBinding.class, 87331);
        if (result.isSupported) {
            return (ActivityHistoryChatBinding) result.result;
        }
        // id is updated before each lookup, so when a lookup fails and control breaks out of
        // missingId, id still identifies the view that was not found.
        int id;
        missingId: {
            // The first null lookup ends the search. For example, if emptyStateIcon is absent, the
            // barrier and emptyStateContent are found first, id stays R.id.emptyStateIcon, and the
            // error names that view.
            id = R.id.barrier_bottom_panels;
            // ViewBindings.findChildViewById searches the root's children with findViewById, so it
            // finds views at any depth but never the root itself. The result is cast to the
            // declared type, so a view of another type throws a ClassCastException rather than
            // breaking out.
            Barrier barrierBottomPanels = ViewBindings.findChildViewById(rootView, id);
            if (barrierBottomPanels == null) {
                break missingId;
            }

            id = R.id.emptyStateContent;
            LinearLayout emptyStateContent = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateContent == null) {
                break missingId;
            }

            id = R.id.emptyStateIcon;
            GlideImageView emptyStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateIcon == null) {
                break missingId;
            }

            id = R.id.emptyStateLayout;
            ConstraintLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateLayout == null) {
                break missingId;
            }

            id = R.id.emptyStateText;
            TextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateText == null) {
                break missingId;
            }

            id = R.id.fragmentChatListContainer;
            FragmentContainerView fragmentChatListContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentChatListContainer == null) {
                break missingId;
            }

            id = R.id.giv_exit_multi;
            GlideImageView givExitMulti = ViewBindings.findChildViewById(rootView, id);
            if (givExitMulti == null) {
                break missingId;
            }

            id = R.id.multiple_select_collect_layout;
            ContentCollectBottomView multipleSelectCollectLayout = ViewBindings.findChildViewById(rootView, id);
            if (multipleSelectCollectLayout == null) {
                break missingId;
            }

            id = R.id.multiple_select_layout;
            ContentShareBottomView multipleSelectLayout = ViewBindings.findChildViewById(rootView, id);
            if (multipleSelectLayout == null) {
                break missingId;
            }

            id = R.id.rcl_select_round;
            RoundConstraintLayout rclSelectRound = ViewBindings.findChildViewById(rootView, id);
            if (rclSelectRound == null) {
                break missingId;
            }

            id = R.id.rcl_select_ShadowLayout;
            ShadowLayout rclSelectShadowLayout = ViewBindings.findChildViewById(rootView, id);
            if (rclSelectShadowLayout == null) {
                break missingId;
            }

            id = R.id.rcl_top_drawer_layout;
            ConstraintLayout rclTopDrawerLayout = ViewBindings.findChildViewById(rootView, id);
            if (rclTopDrawerLayout == null) {
                break missingId;
            }

            id = R.id.rcl_top_multi_layout;
            RoundConstraintLayout rclTopMultiLayout = ViewBindings.findChildViewById(rootView, id);
            if (rclTopMultiLayout == null) {
                break missingId;
            }

            id = R.id.refreshButton;
            TextView refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.return_to_newest;
            GlideImageView returnToNewest = ViewBindings.findChildViewById(rootView, id);
            if (returnToNewest == null) {
                break missingId;
            }

            // The cast sits between lookups, so a root that is not a ConstraintLayout throws a
            // ClassCastException here only after the first fifteen lookups succeed. A missing view
            // earlier in the order is reported first.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.status_bar_placeholder;
            StatusBarView statusBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (statusBarPlaceholder == null) {
                break missingId;
            }

            id = R.id.status_bar_view;
            StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
            if (statusBarView == null) {
                break missingId;
            }

            id = R.id.top_bar;
            // Kept as a plain View, because it is only handed to ActivityTopBarBinding.bind, which
            // produces the typed nested binding.
            View topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            // Any exception from the nested bind leaves this method directly and skips the
            // missingId report below.
            ActivityTopBarBinding binding_topBar = ActivityTopBarBinding.bind(topBar);

            id = R.id.tv_select_round;
            TextView tvSelectRound = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectRound == null) {
                break missingId;
            }

            // Reached only once all 19 lookups and the nested bind have succeeded. The root view
            // goes in twice, as rootView and as root.
            return new ActivityHistoryChatBinding((ConstraintLayout) rootView, barrierBottomPanels, emptyStateContent,
                    emptyStateIcon, emptyStateLayout, emptyStateText, fragmentChatListContainer, givExitMulti,
                    multipleSelectCollectLayout, multipleSelectLayout, rclSelectRound, rclSelectShadowLayout,
                    rclTopDrawerLayout, rclTopMultiLayout, refreshButton, returnToNewest, root, statusBarPlaceholder,
                    statusBarView, binding_topBar, tvSelectRound);
        }
        // A missing view is reported with its full resource name, such as "Missing required view
        // with ID: com.qualenex.diandian:id/top_bar".
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is used for a missing required view, so no caller ever holds a
        // binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
