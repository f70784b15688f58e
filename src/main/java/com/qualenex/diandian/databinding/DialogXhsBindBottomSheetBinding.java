/*
 * Binds the dialog_xhs_bind_bottom_sheet layout. Its ConstraintLayout root holds cancel and
 * confirm RoundConstraintLayouts, description and title TextViews, and a drag handle View. inflate
 * builds the tree and passes the root to bind. Bind casts the root, then finds each child by id
 * and throws naming the first one missing; getRoot and the layout field both return that root.
 * Each public method hands back PatchProxy's result when the proxy reports isSupported, and runs
 * its own body only otherwise.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogXhsBindBottomSheetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final RoundConstraintLayout cancelButton;

    @NonNull
    public final RoundConstraintLayout confirmButton;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView title;

    @NonNull
    public final View dragHandle;

    /**
     * Assigns without checks; when built by bind, layout and rootView are one and the same
     * ConstraintLayout.
     */
    public DialogXhsBindBottomSheetBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layout, @NonNull RoundConstraintLayout cancelButton,
            @NonNull RoundConstraintLayout confirmButton, @NonNull TextView description,
            @NonNull TextView title, @NonNull View dragHandle) {
        this.rootView = rootView;
        this.layout = layout;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.description = description;
        this.title = title;
        this.dragHandle = dragHandle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DialogXhsBindBottomSheetBinding.class, 88561);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return rootView;
    }

    @NonNull
    public static DialogXhsBindBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DialogXhsBindBottomSheetBinding.class, 88564);
        if (result.isSupported) {
            return (DialogXhsBindBottomSheetBinding) result.result;
        }
        // attachToRoot false makes the inflater return the layout root that bind needs; a true
        // attachToParent requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_xhs_bind_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogXhsBindBottomSheetBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogXhsBindBottomSheetBinding.class, 88566);
        if (result.isSupported) {
            return (DialogXhsBindBottomSheetBinding) result.result;
        }
        // The cast happens before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException even when children are also missing.
        ConstraintLayout layout = (ConstraintLayout) rootView;

        // On the first missing child, break out with its id to report it.
        int id;
        missingId: {
            // Children are checked in the order btn_cancel, btn_confirm, tv_description, tv_title,
            // view_drag_handle. If btn_confirm is absent, for example, the block exits with id at
            // btn_confirm and the last three are never searched.
            id = R.id.btn_cancel;
            RoundConstraintLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            RoundConstraintLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.view_drag_handle;
            // Typed as a plain View, so a view of any class with this id passes the lookup.
            View dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            // The root cast here is the same object as layout, which was already cast successfully
            // above.
            return new DialogXhsBindBottomSheetBinding((ConstraintLayout) rootView, layout,
                    cancelButton, confirmButton, description, title, dragHandle);
        }
        // id still holds the value of the failed lookup, so the full resource name in the message
        // names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
