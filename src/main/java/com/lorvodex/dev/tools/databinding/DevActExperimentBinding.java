/*
 * View binding for the dev_act_experiment layout, holding typed references to its root
 * LinearLayout, an add Button, a RecyclerView and a search EditText. The one-argument inflate
 * delegates to the three-argument one with no parent. That one inflates the layout, attaches it
 * when asked, and passes the view to bind, which looks up each required child by id and throws if
 * one is missing. Each entry point first asks PatchProxy and returns its result when the call is
 * reported as supported.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevActExperimentBinding implements ViewBinding {
    @NonNull
    public final Button btnAdd;
    @NonNull
    public final RecyclerView expRecyclerView;
    @NonNull
    public final EditText searchFlags;
    @NonNull
    public final LinearLayout root;

    public DevActExperimentBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull RecyclerView recyclerView, @NonNull EditText editText) {
        this.root = linearLayout;
        this.btnAdd = button;
        this.expRecyclerView = recyclerView;
        this.searchFlags = editText;
    }

    @NonNull
    public static DevActExperimentBinding bind(@NonNull View view) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(view, null, DevActExperimentBinding.class, 6538);
        if (patchProxyResult.isSupported) {
            return (DevActExperimentBinding) patchProxyResult.result;
        }
        // id is updated before each lookup, so when one fails it still holds the id of the missing
        // view for the message below.
        int id = R.id.btn_add;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.exp_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.search_flags;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
                if (editText != null) {
                    // The root is cast to LinearLayout, so bind needs a view of that type or a
                    // subclass.
                    return new DevActExperimentBinding((LinearLayout) view, button, recyclerView, editText);
                }
            }
        }
        // Reached when any lookup returns null; the message ends with the resource name of the
        // first missing child, e.g. search_flags if the button and list were found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DevActExperimentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(layoutInflater, null, DevActExperimentBinding.class, 6536);
        return patchProxyResult.isSupported ? (DevActExperimentBinding) patchProxyResult.result : inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DevActExperimentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, DevActExperimentBinding.class, 6537);
        if (patchProxyResult.isSupported) {
            return (DevActExperimentBinding) patchProxyResult.result;
        }
        // Inflated without attaching, so the returned view is the layout's own root rather than
        // the parent; attachment happens below.
        View inflate = layoutInflater.inflate(R.layout.dev_act_experiment, viewGroup, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, DevActExperimentBinding.class, 6533);
        return patchProxyResult.isSupported ? (LinearLayout) patchProxyResult.result : this.root;
    }
}
