/*
 * Holds the collect list screen's views as typed fields so callers can reach them without looking
 * them up again. The one-argument inflate calls the three-argument inflate, which inflates the
 * layout and passes its root to bind. bind finds each required child by ID, throws if one is
 * absent, and otherwise builds the binding through the constructor. getRoot, both inflate
 * overloads and bind each first offer the call to PatchProxy and return its result unchanged when
 * the proxy reports it as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * ActivityCollectListBinding — Jetpack ViewBinding for activity_collect_list.xml.
 *
 * Binds the collect list screen:
 * <ul>
 *   <li>{@link #rootView}         — root ConstraintLayout</li>
 *   <li>{@link #navBar}           — top navigation bar</li>
 *   <li>{@link #backIcon}         — back button ImageView</li>
 *   <li>{@link #title}            — title TextView</li>
 *   <li>{@link #fragmentContainer}— fragment container</li>
 * </ul>
 *
 * Call the static {@link #inflate(LayoutInflater)} or {@link #inflate(LayoutInflater, ViewGroup, boolean)}
 * overloads, or {@link #bind(View)} for an already inflated view.
 */
public class ActivityCollectListBinding implements ViewBinding {
    /** Root view of activity_collect_list.xml. */
    @NonNull
    public final ConstraintLayout rootView;

    /** Top navigation bar. */
    @NonNull
    public final ConstraintLayout navBar;

    /** Back navigation ImageView. */
    @NonNull
    public final ImageView backIcon;

    /** Title TextView. */
    @NonNull
    public final TextView title;

    /** Fragment container FrameLayout. */
    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * The parameter order differs from the field order: fragmentContainer comes before backIcon
     * and navBar. rootView and navBar are both ConstraintLayout, so swapping them still compiles
     * and callers must follow this order exactly.
     */
    public ActivityCollectListBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout fragmentContainer,
            @NonNull ImageView backIcon,
            @NonNull ConstraintLayout navBar,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.backIcon = backIcon;
        this.navBar = navBar;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When the proxy reports the call as supported, its result replaces the stored root.
        // Otherwise the method falls through to return rootView.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityCollectListBinding.class, 87971);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ActivityCollectListBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityCollectListBinding.class, 87972);
        if (proxy.isSupported) {
            return (ActivityCollectListBinding) proxy.result;
        }
        // Passes no parent and no attaching, so the root's layout_ attributes from the XML are not
        // turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCollectListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The flag is boxed into a Boolean because the proxy takes its arguments as objects.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ActivityCollectListBinding.class, 87973);
        if (proxy.isSupported) {
            return (ActivityCollectListBinding) proxy.result;
        }
        // Inflating against parent with attach set to false lets parent build layout params from
        // the XML without adding the view. The add is then done by hand below, and a true
        // attachToParent with a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.activity_collect_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCollectListBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityCollectListBinding.class, 87974);
        if (proxy.isSupported) {
            return (ActivityCollectListBinding) proxy.result;
        }
        // id is set before each lookup, so a break leaves it naming the first missing view.
        // Lookups run in a fixed order: if both iv_back and tv_title are absent, only iv_back is
        // reported.
        int id;
        missingId:
        {
            id = R.id.fragment_container;
            // If a view with this ID exists but has another type, the cast throws
            // ClassCastException instead of reaching the missing-view error.
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fragment_container);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_back);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.nav_bar;
            ConstraintLayout navBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.nav_bar);
            if (navBar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (title == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout, or this cast throws.
            return new ActivityCollectListBinding((ConstraintLayout) rootView, fragmentContainer, backIcon, navBar, title);
        }

        // getResourceName turns the numeric ID into its full package, type and entry name for the
        // message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
