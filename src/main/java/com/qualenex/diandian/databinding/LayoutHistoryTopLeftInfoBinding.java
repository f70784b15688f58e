/*
 * Binds a RelativeLayout-rooted header that holds two icon images, a first-line text and a source
 * text. bind resolves the four children by id, casting the root view along the way, and passes
 * that one RelativeLayout to the constructor as both root and rootLayout. getRoot returns root,
 * and both bind and getRoot defer to a supported PatchProxy result first.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutHistoryTopLeftInfoBinding implements ViewBinding {
    @NonNull
    public final ImageView diandianIconIv;
    @NonNull
    public final TextView firstLineTv;
    @NonNull
    public final RelativeLayout root;
    /**
     * When created through bind, this holds the same RelativeLayout as root.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView tvFrom;
    @NonNull
    public final ImageView xiaohongshuIconIv;

    public LayoutHistoryTopLeftInfoBinding(@NonNull RelativeLayout root, @NonNull ImageView diandianIconIv, @NonNull TextView firstLineTv, @NonNull RelativeLayout rootLayout, @NonNull TextView tvFrom, @NonNull ImageView xiaohongshuIconIv) {
        this.root = root;
        this.diandianIconIv = diandianIconIv;
        this.firstLineTv = firstLineTv;
        this.rootLayout = rootLayout;
        this.tvFrom = tvFrom;
        this.xiaohongshuIconIv = xiaohongshuIconIv;
    }

    @NonNull
    public static LayoutHistoryTopLeftInfoBinding bind(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(view, null, LayoutHistoryTopLeftInfoBinding.class, 87400);
        if (proxy.isSupported) {
            return (LayoutHistoryTopLeftInfoBinding) proxy.result;
        }
        // Lookups run in the order diandianIconIv, firstLineTv, tv_from, xiaohongshuIconIv, and id
        // tracks whichever one is being checked.
        int id = R.id.diandianIconIv;
        ImageView diandianIconIv = (ImageView) ViewBindings.findChildViewById(view, R.id.diandianIconIv);
        if (diandianIconIv != null) {
            id = R.id.firstLineTv;
            TextView firstLineTv = (TextView) ViewBindings.findChildViewById(view, R.id.firstLineTv);
            if (firstLineTv != null) {
                // This cast sits between lookups. A root that is not a RelativeLayout therefore
                // throws ClassCastException as soon as the first two children are found, before
                // tv_from is checked.
                RelativeLayout rootLayout = (RelativeLayout) view;
                id = R.id.tv_from;
                TextView tvFrom = (TextView) ViewBindings.findChildViewById(view, R.id.tv_from);
                if (tvFrom != null) {
                    id = R.id.xiaohongshuIconIv;
                    ImageView xiaohongshuIconIv = (ImageView) ViewBindings.findChildViewById(view, R.id.xiaohongshuIconIv);
                    if (xiaohongshuIconIv != null) {
                        // rootLayout is passed twice, filling both root and rootLayout with the
                        // same view.
                        return new LayoutHistoryTopLeftInfoBinding(rootLayout, diandianIconIv, firstLineTv, rootLayout, tvFrom, xiaohongshuIconIv);
                    }
                }
            }
        }
        // If tv_from is missing, id was last set to R.id.tv_from, so its resource name ends the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutHistoryTopLeftInfoBinding.class, 87397);
        if (proxy.isSupported) {
            return (RelativeLayout) proxy.result;
        }
        return this.root;
    }
}
