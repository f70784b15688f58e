/*
 * Binds the access loading dialog layout, whose only referenced view is its FrameLayout root, so
 * bind needs no child lookups. The one-argument inflate delegates to the three-argument form with
 * no parent. That form inflates R.layout.view_dots_note_access_loading_dialog and passes the top
 * view to bind. Each static method and getRoot first let PatchProxy supply a substitute result.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewDotsNoteAccessLoadingDialogBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public ViewDotsNoteAccessLoadingDialogBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewDotsNoteAccessLoadingDialogBinding.class, 88505);
        if (proxyResult.isSupported) {
            return (FrameLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ViewDotsNoteAccessLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, ViewDotsNoteAccessLoadingDialogBinding.class, 88507);
        if (proxyResult.isSupported) {
            return (ViewDotsNoteAccessLoadingDialogBinding) proxyResult.result;
        }
        // Passing null and false gives a root that belongs to no parent, so the caller must place
        // it itself.
        return ViewDotsNoteAccessLoadingDialogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDotsNoteAccessLoadingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ViewDotsNoteAccessLoadingDialogBinding.class, 88509);
        if (proxyResult.isSupported) {
            return (ViewDotsNoteAccessLoadingDialogBinding) proxyResult.result;
        }
        // attachToRoot is false so that root is the inflated view itself. When attachToParent is
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.view_dots_note_access_loading_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewDotsNoteAccessLoadingDialogBinding.bind(root);
    }

    @NonNull
    public static ViewDotsNoteAccessLoadingDialogBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewDotsNoteAccessLoadingDialogBinding.class, 88511);
        if (proxyResult.isSupported) {
            return (ViewDotsNoteAccessLoadingDialogBinding) proxyResult.result;
        }
        // Without this check a null root would pass the cast below and be stored as a null field;
        // the message names the argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any type other than FrameLayout throws ClassCastException.
        return new ViewDotsNoteAccessLoadingDialogBinding((FrameLayout) rootView);
    }
}
