/*
 * Binds the fourteen child views of an interaction bar. There are seven RoundFrameLayout
 * containers, for collect, copy, dislike, previous and next version, regenerate and share, each
 * paired with an ImageView icon. inflate adds the dot_agent_view_interaction_bar layout straight
 * into a required parent and then hands that same parent to bind, so the parent itself becomes the
 * root. bind looks up every child by ID in a fixed order and either returns a fully populated
 * instance or throws, naming the first ID it could not find. Each method first offers its call to
 * PatchProxy and returns the proxy's result instead whenever the proxy reports it is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundFrameLayout;

import java.util.Objects;

/**
 * Instances are immutable holders: every field is final and is set once by the constructor.
 */
public class DotAgentViewInteractionBarBinding implements ViewBinding {
    /**
     * This is the parent given to inflate or the view given to bind. It is stored as a plain View,
     * so no layout type is assumed for it.
     */
    @NonNull
    public final View rootView;
    @NonNull
    public final RoundFrameLayout collectLayout;
    @NonNull
    public final RoundFrameLayout copyLayout;
    @NonNull
    public final RoundFrameLayout dislikeLayout;
    @NonNull
    public final ImageView collectIcon;
    @NonNull
    public final ImageView copyIcon;
    @NonNull
    public final ImageView dislikeIcon;
    @NonNull
    public final ImageView nextVersionIcon;
    @NonNull
    public final RoundFrameLayout prevVersionLayout;
    @NonNull
    public final RoundFrameLayout nextVersionLayout;
    @NonNull
    public final ImageView prevVersionIcon;
    @NonNull
    public final RoundFrameLayout regenerateLayout;
    @NonNull
    public final ImageView regenerateIcon;
    @NonNull
    public final RoundFrameLayout shareLayout;
    @NonNull
    public final ImageView shareIcon;

    /**
     * Stores each argument in its field without checks. The parameters go containers first, then
     * icons, with next version before previous version; this differs from the field declaration
     * order, so positional calls must follow this signature.
     */
    public DotAgentViewInteractionBarBinding(@NonNull View rootView,
            @NonNull RoundFrameLayout fl_collect, @NonNull RoundFrameLayout fl_copy,
            @NonNull RoundFrameLayout fl_dislike, @NonNull RoundFrameLayout fl_next_version,
            @NonNull RoundFrameLayout fl_prev_version, @NonNull RoundFrameLayout fl_regenerate,
            @NonNull RoundFrameLayout fl_share, @NonNull ImageView iv_collect,
            @NonNull ImageView iv_copy, @NonNull ImageView iv_dislike,
            @NonNull ImageView iv_next_version, @NonNull ImageView iv_prev_version,
            @NonNull ImageView iv_regenerate, @NonNull ImageView iv_share) {
        this.rootView = rootView;
        this.collectLayout = fl_collect;
        this.copyLayout = fl_copy;
        this.dislikeLayout = fl_dislike;
        this.nextVersionLayout = fl_next_version;
        this.prevVersionLayout = fl_prev_version;
        this.regenerateLayout = fl_regenerate;
        this.shareLayout = fl_share;
        this.collectIcon = iv_collect;
        this.copyIcon = iv_copy;
        this.dislikeIcon = iv_dislike;
        this.nextVersionIcon = iv_next_version;
        this.prevVersionIcon = iv_prev_version;
        this.regenerateIcon = iv_regenerate;
        this.shareIcon = iv_share;
    }

    @Override
    @NonNull
    public View getRoot() {
        // When the proxy reports isSupported, its result replaces rootView as the return value;
        // otherwise the stored root is returned.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DotAgentViewInteractionBarBinding.class, 88199);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return this.rootView;
    }

    @NonNull
    public static DotAgentViewInteractionBarBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The arguments reach the proxy before the null check on parent, so a proxied result can
        // be returned even for a null parent.
        PatchProxyResult proxy = PatchProxy.proxy2Para(inflater, parent, null,
                DotAgentViewInteractionBarBinding.class, 88200);
        if (proxy.isSupported) {
            return (DotAgentViewInteractionBarBinding) proxy.result;
        }
        // A null parent fails early with a NullPointerException whose message is "parent", since
        // the layout is added into parent and bind needs it as the root.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the inflated children to parent, so its return value
        // is not kept; the lookups in bind then run against parent.
        inflater.inflate(R.layout.dot_agent_view_interaction_bar, parent);
        // The parent is the binding's root, so getRoot later returns the caller's own ViewGroup.
        return bind(parent);
    }

    @NonNull
    public static DotAgentViewInteractionBarBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null,
                DotAgentViewInteractionBarBinding.class, 88201);
        if (proxy.isSupported) {
            return (DotAgentViewInteractionBarBinding) proxy.result;
        }
        // i always holds the ID of the lookup in progress. When a lookup returns null and the
        // chain falls through to the throw, i names exactly that missing view.
        int i = R.id.fl_collect;
        // findChildViewById searches the descendants of rootView. A view with the right ID but
        // another type fails this cast with ClassCastException rather than the missing-view error.
        RoundFrameLayout fl_collect = (RoundFrameLayout)
                ViewBindings.findChildViewById(rootView, i);
        // Each check nests the next lookup, so views are looked up in this order: the seven
        // containers, then the seven icons. Lookup stops at the first null.
        if (fl_collect != null) {
            i = R.id.fl_copy;
            RoundFrameLayout fl_copy = (RoundFrameLayout)
                    ViewBindings.findChildViewById(rootView, i);
            if (fl_copy != null) {
                i = R.id.fl_dislike;
                RoundFrameLayout fl_dislike = (RoundFrameLayout)
                        ViewBindings.findChildViewById(rootView, i);
                if (fl_dislike != null) {
                    i = R.id.fl_next_version;
                    RoundFrameLayout fl_next_version = (RoundFrameLayout)
                            ViewBindings.findChildViewById(rootView, i);
                    if (fl_next_version != null) {
                        i = R.id.fl_prev_version;
                        RoundFrameLayout fl_prev_version = (RoundFrameLayout)
                                ViewBindings.findChildViewById(rootView, i);
                        if (fl_prev_version != null) {
                            i = R.id.fl_regenerate;
                            RoundFrameLayout fl_regenerate = (RoundFrameLayout)
                                    ViewBindings.findChildViewById(rootView, i);
                            if (fl_regenerate != null) {
                                i = R.id.fl_share;
                                RoundFrameLayout fl_share = (RoundFrameLayout)
                                        ViewBindings.findChildViewById(rootView, i);
                                if (fl_share != null) {
                                    i = R.id.iv_collect;
                                    ImageView iv_collect = (ImageView)
                                            ViewBindings.findChildViewById(rootView, i);
                                    if (iv_collect != null) {
                                        i = R.id.iv_copy;
                                        ImageView iv_copy = (ImageView)
                                                ViewBindings.findChildViewById(rootView, i);
                                        if (iv_copy != null) {
                                            i = R.id.iv_dislike;
                                            ImageView iv_dislike = (ImageView)
                                                    ViewBindings.findChildViewById(rootView, i);
                                            if (iv_dislike != null) {
                                                i = R.id.iv_next_version;
                                                ImageView iv_next_version = (ImageView)
                                                        ViewBindings.findChildViewById(rootView,
                                                                i);
                                                if (iv_next_version != null) {
                                                    i = R.id.iv_prev_version;
                                                    ImageView iv_prev_version = (ImageView)
                                                            ViewBindings.findChildViewById(rootView,
                                                                    i);
                                                    if (iv_prev_version != null) {
                                                        i = R.id.iv_regenerate;
                                                        ImageView iv_regenerate = (ImageView)
                                                                ViewBindings.findChildViewById(
                                                                        rootView, i);
                                                        if (iv_regenerate != null) {
                                                            i = R.id.iv_share;
                                                            ImageView iv_share = (ImageView)
                                                                    ViewBindings.findChildViewById(
                                                                            rootView, i);
                                                            if (iv_share != null) {
                                                                // This is reached only when all fourteen lookups
                                                                // succeeded. The arguments follow the constructor's
                                                                // order, not the field order.
                                                                return new DotAgentViewInteractionBarBinding(
                                                                        rootView, fl_collect,
                                                                        fl_copy, fl_dislike,
                                                                        fl_next_version,
                                                                        fl_prev_version,
                                                                        fl_regenerate,
                                                                        fl_share, iv_collect,
                                                                        iv_copy, iv_dislike,
                                                                        iv_next_version,
                                                                        iv_prev_version,
                                                                        iv_regenerate, iv_share);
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
        // Example: if every container and iv_collect are found but iv_copy is missing, i is still
        // R.id.iv_copy here, so the message ends with the full resource name of iv_copy. Any
        // missing view ends in this exception; a partially filled binding is never returned.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
