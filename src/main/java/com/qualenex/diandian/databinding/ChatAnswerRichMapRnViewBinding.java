/*
 * Gives typed access to the chat_answer_rich_map_rn_view layout: a RelativeLayout root holding the
 * card_map_outer CardView and a DianDianReactNativeMapView. inflate creates the layout and passes
 * its root to bind, which finds both children by ID and throws if either is missing. The root is
 * stored twice, as rootLayout and containerLayout, so both fields refer to the same view object.
 * Each method first asks PatchProxy for a result and returns that instead when one is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.widget.DianDianReactNativeMapView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerRichMapRnViewBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final CardView mapCardView;

    @NonNull
    public final DianDianReactNativeMapView mapView;

    /**
     * Set from the same rootView as rootLayout, so changes made through either field affect the
     * same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout containerLayout;

    public ChatAnswerRichMapRnViewBinding(@NonNull RelativeLayout rootLayout,
                                          @NonNull CardView mapCardView,
                                          @NonNull DianDianReactNativeMapView mapView,
                                          @NonNull RelativeLayout containerLayout) {
        this.rootLayout = rootLayout;
        this.mapCardView = mapCardView;
        this.mapView = mapView;
        this.containerLayout = containerLayout;
    }

    @NonNull
    public static ChatAnswerRichMapRnViewBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerRichMapRnViewBinding.class, 87845);
        if (proxy.isSupported) {
            return (ChatAnswerRichMapRnViewBinding) proxy.result;
        }
        // id tracks the lookup in progress; if card_map_outer is missing the exception names it,
        // and chat_answer_map_rn_view is reported only when the card was found.
        int id = R.id.card_map_outer;
        // The local named mapView holds the CardView; the map view itself is rnView below and
        // becomes the mapView field.
        CardView mapView = ViewBindings.findChildViewById(rootView, id);
        if(mapView != null) {
            id = R.id.chat_answer_map_rn_view;
            DianDianReactNativeMapView rnView = ViewBindings.findChildViewById(rootView, id);
            if(rnView != null) {
                // rootView is cast twice, once for rootLayout and once for containerLayout; it
                // must be a RelativeLayout or this throws ClassCastException.
                return new ChatAnswerRichMapRnViewBinding((RelativeLayout) rootView,
                        mapView,
                        rnView,
                        (RelativeLayout) rootView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChatAnswerRichMapRnViewBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {

        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatAnswerRichMapRnViewBinding.class, 87844);
        if (proxy.isSupported) {
            return (ChatAnswerRichMapRnViewBinding) proxy.result;
        }

        // Inflating with attachToParent false uses parent only for layout params; attaching
        // happens below and requires a non-null parent.
        View root = inflater.inflate(R.layout.chat_answer_rich_map_rn_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerRichMapRnViewBinding.class, 87842);
        if (proxy.isSupported) {
            return (RelativeLayout) proxy.result;
        }
        return rootLayout;
    }

}
