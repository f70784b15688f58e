/*
 * View binding for the dev_act_experiment_editor layout: a root LinearLayout with two EditText
 * fields, one for a key and one for a flag value. bind finds both children by id, checking the key
 * field first, and throws a NullPointerException naming the first one it cannot find. The short
 * inflate passes a null parent and false to the long one, which inflates the layout, optionally
 * adds it to the parent, then binds it. A supported PatchProxy result replaces any of these
 * methods.
 */
package com.lorvodex.dev.tools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dev.tools.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevActExperimentEditorBinding implements ViewBinding {
    @NonNull
    public final EditText etAddKey;
    @NonNull
    public final EditText etFlagValue;
    @NonNull
    public final LinearLayout root;

    public DevActExperimentEditorBinding(@NonNull LinearLayout linearLayout, @NonNull EditText addKeyText, @NonNull EditText flagValueText) {
        this.root = linearLayout;
        this.etAddKey = addKeyText;
        this.etFlagValue = flagValueText;
    }

    @NonNull
    public static DevActExperimentEditorBinding bind(@NonNull View view) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(view, null, DevActExperimentEditorBinding.class, 6572);
        if (patchProxyResult.isSupported) {
            return (DevActExperimentEditorBinding) patchProxyResult.result;
        }
        // Lookup order matters for the error: if both fields are missing, the message names
        // et_add_key, because the check stops at the first null.
        int id = R.id.et_add_key;
        EditText addKeyText = (EditText) ViewBindings.findChildViewById(view, id);
        if (addKeyText != null) {
            id = R.id.et_flag_value;
            EditText flagValueText = (EditText) ViewBindings.findChildViewById(view, id);
            if (flagValueText != null) {
                // The view must itself be a LinearLayout, since it becomes the binding's root.
                return new DevActExperimentEditorBinding((LinearLayout) view, addKeyText, flagValueText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DevActExperimentEditorBinding inflate(@NonNull LayoutInflater layoutInflater) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(layoutInflater, null, DevActExperimentEditorBinding.class, 6570);
        // With no parent, the inflated root gets no layout params from a container and is not
        // attached.
        return patchProxyResult.isSupported ? (DevActExperimentEditorBinding) patchProxyResult.result : inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DevActExperimentEditorBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, DevActExperimentEditorBinding.class, 6571);
        if (patchProxyResult.isSupported) {
            return (DevActExperimentEditorBinding) patchProxyResult.result;
        }
        // The parent is given to inflate but attachToRoot is false, so the call returns the
        // inflated layout itself for bind.
        View inflate = layoutInflater.inflate(R.layout.dev_act_experiment_editor, viewGroup, false);
        if (attachToParent) {
            // Needs a non-null viewGroup whenever attachToParent is true.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this, DevActExperimentEditorBinding.class, 6569);
        return patchProxyResult.isSupported ? (LinearLayout) patchProxyResult.result : this.root;
    }
}
