/*
 * Holds typed references to the views of the chat markdown table layout, so callers need no id
 * lookups of their own. inflate builds R.layout.view_chat_mark_down_table, adds it to a parent if
 * asked, and passes the new root to bind. bind finds each required child by id and either builds
 * the binding or throws, naming the first id it could not find. getRoot, inflate and bind each
 * first ask PatchProxy for a substitute result and return it whenever isSupported is set, skipping
 * the normal body. All fields are final and are set only through the constructor.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewChatMarkDownTableBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout fullscreenButton;

    /**
     * container is the same FrameLayout object as rootView, because bind passes the root view into
     * both slots.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final HorizontalScrollView tableScroll;

    @NonNull
    public final ImageView fullscreenIcon;

    @NonNull
    public final RecyclerView tableRows;

    @NonNull
    public final TextView fullscreenText;

    @NonNull
    public final View edgeFadeLeft;

    @NonNull
    public final View edgeFadeRight;

    /**
     * Stores the given views as they are, without checks; only a binding made through bind is
     * guaranteed to hold non-null children from one layout.
     */
    public ViewChatMarkDownTableBinding(@NonNull FrameLayout rootView,
                                        @NonNull LinearLayout fullscreenButton,
                                        @NonNull FrameLayout container,
                                        @NonNull HorizontalScrollView tableScroll,
                                        @NonNull ImageView fullscreenIcon,
                                        @NonNull RecyclerView tableRows,
                                        @NonNull TextView fullscreenText,
                                        @NonNull View edgeFadeLeft,
                                        @NonNull View edgeFadeRight) {
        this.rootView = rootView;
        this.fullscreenButton = fullscreenButton;
        this.container = container;
        this.tableScroll = tableScroll;
        this.fullscreenIcon = fullscreenIcon;
        this.tableRows = tableRows;
        this.fullscreenText = fullscreenText;
        this.edgeFadeLeft = edgeFadeLeft;
        this.edgeFadeRight = edgeFadeRight;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // When PatchProxy reports the call as supported, its result is returned in place of
        // rootView.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewChatMarkDownTableBinding.class, 88322);
        if (proxyResult.isSupported) {
            return (FrameLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ViewChatMarkDownTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The boolean is boxed so it can travel to PatchProxy as an Object argument along with
        // inflater and parent.
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ViewChatMarkDownTableBinding.class, 88325);
        if (proxyResult.isSupported) {
            return (ViewChatMarkDownTableBinding) proxyResult.result;
        }
        // Inflates with attachToRoot false so the call returns the layout's own top view rather
        // than parent, which is what bind needs. The view is then added by hand, so parent must be
        // non-null whenever attachToParent is true, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.view_chat_mark_down_table, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewChatMarkDownTableBinding.bind(root);
    }

    @NonNull
    public static ViewChatMarkDownTableBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewChatMarkDownTableBinding.class, 88328);
        if (proxyResult.isSupported) {
            return (ViewChatMarkDownTableBinding) proxyResult.result;
        }
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId:
        {
            // The lookups run in this fixed order, so when several views are absent the error
            // names the earliest one. For example, if hsv_table_scroll and rv_table_rows are both
            // missing, id still holds hsv_table_scroll when the block is left.
            id = R.id.fl_fullscreen_btn;
            @NonNull LinearLayout fullscreenButton = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenButton == null) {
                break missingId;
            }

            // The root is cast rather than looked up. A root that is not a FrameLayout therefore
            // fails here with ClassCastException, after the fullscreen button has already been
            // found.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.hsv_table_scroll;
            @NonNull HorizontalScrollView tableScroll = ViewBindings.findChildViewById(rootView, id);
            if (tableScroll == null) {
                break missingId;
            }

            id = R.id.iv_fullscreen_icon;
            @NonNull ImageView fullscreenIcon = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenIcon == null) {
                break missingId;
            }

            id = R.id.rv_table_rows;
            @NonNull RecyclerView tableRows = ViewBindings.findChildViewById(rootView, id);
            if (tableRows == null) {
                break missingId;
            }

            id = R.id.tv_fullscreen;
            @NonNull TextView fullscreenText = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenText == null) {
                break missingId;
            }

            id = R.id.v_edge_fade_left;
            @NonNull View edgeFadeLeft = ViewBindings.findChildViewById(rootView, id);
            if (edgeFadeLeft == null) {
                break missingId;
            }

            id = R.id.v_edge_fade_right;
            @NonNull View edgeFadeRight = ViewBindings.findChildViewById(rootView, id);
            if (edgeFadeRight == null) {
                break missingId;
            }

            return new ViewChatMarkDownTableBinding((FrameLayout) rootView, fullscreenButton, container, tableScroll,
                    fullscreenIcon, tableRows, fullscreenText, edgeFadeLeft, edgeFadeRight);
        }
        // Turns the numeric id left in id into its package-qualified resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
