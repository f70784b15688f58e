/*
 * Wraps the supplement input layout, a LinearLayout root holding one EditText, for typed access.
 * Only bind is offered, so the view must already exist. bind first lets PatchProxy supply a
 * substitute result, then looks up et_supplement and throws NullPointerException naming it when it
 * is absent.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewClarifySupplementInputBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final EditText supplementInput;

    /**
     * Keeps both views unchecked; bind is the path that guarantees supplementInput is non-null.
     */
    public ViewClarifySupplementInputBinding(@NonNull LinearLayout rootView,
                                             @NonNull EditText supplementInput) {
        this.rootView = rootView;
        this.supplementInput = supplementInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // A supported PatchProxy result replaces rootView as the return value.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewClarifySupplementInputBinding.class, 88394);
        if (proxyResult.isSupported) {
            return (LinearLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ViewClarifySupplementInputBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewClarifySupplementInputBinding.class, 88397);
        if (proxyResult.isSupported) {
            return (ViewClarifySupplementInputBinding) proxyResult.result;
        }
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId:
        {
            id = R.id.et_supplement;
            @NonNull EditText supplementInput = ViewBindings.findChildViewById(rootView, id);
            if (supplementInput == null) {
                break missingId;
            }

            // This cast assumes a LinearLayout root and is reached only after the EditText is
            // found; any other root type throws ClassCastException here.
            return new ViewClarifySupplementInputBinding((LinearLayout) rootView, supplementInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
