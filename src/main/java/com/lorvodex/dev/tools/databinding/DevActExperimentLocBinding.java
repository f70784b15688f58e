/*
 * View binding for the dev_act_experiment_loc layout, exposing its root LinearLayout, a
 * RecyclerView, a search EditText and a test Button. Creation runs inflate, then bind. The short
 * inflate calls the long one with a null parent and no attachment; the long one inflates the
 * layout and adds it to the parent when asked. bind resolves the three children by id in a fixed
 * order, failing fast on the first absent one. PatchProxy is consulted first in each method, and
 * its result is used when supported.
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

public class DevActExperimentLocBinding implements ViewBinding {
    @NonNull
    public final RecyclerView expRecyclerView;
    @NonNull
    public final EditText searchFlags;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final Button testGetLocalExp;

    public DevActExperimentLocBinding(@NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView, @NonNull EditText editText, @NonNull Button button) {
        this.root = linearLayout;
        this.expRecyclerView = recyclerView;
        this.searchFlags = editText;
        this.testGetLocalExp = button;
    }

    @NonNull
    public static DevActExperimentLocBinding bind(@NonNull View view) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(view, null, DevActExperimentLocBinding.class, 6615);
        if (patchProxyResult.isSupported) {
            return (DevActExperimentLocBinding) patchProxyResult.result;
        }
        // Children are looked up as exp_recycler_view, search_flags, then test_get_local_exp; id
        // always names the last one tried.
        int id = R.id.exp_recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.search_flags;
            EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
            if (editText != null) {
                id = R.id.test_get_local_exp;
                Button button = (Button) ViewBindings.findChildViewById(view, id);
                if (button != null) {
                    // Constructed only when all three lookups succeed; the cast requires the root
                    // view to be a LinearLayout.
                    return new DevActExperimentLocBinding((LinearLayout) view, recyclerView, editText, button);
                }
            }
        }
        // E.g. a layout with the list and search field but no test button yields a message ending
        // with test_get_local_exp's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DevActExperimentLocBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(layoutInflater, null, DevActExperimentLocBinding.class, 6611);
        return patchProxyResult.isSupported ? (DevActExperimentLocBinding) patchProxyResult.result : inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DevActExperimentLocBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, DevActExperimentLocBinding.class, 6614);
        if (patchProxyResult.isSupported) {
            return (DevActExperimentLocBinding) patchProxyResult.result;
        }
        // attachToRoot is false here, so the returned view is the inflated layout, not the parent.
        View inflate = layoutInflater.inflate(R.layout.dev_act_experiment_loc, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, DevActExperimentLocBinding.class, 6610);
        // Returns the LinearLayout given at construction.
        return patchProxyResult.isSupported ? (LinearLayout) patchProxyResult.result : this.root;
    }
}
