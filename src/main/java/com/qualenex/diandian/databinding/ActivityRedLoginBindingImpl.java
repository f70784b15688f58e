/*
 * Binds a login screen holding a media PlayerView, two rounded containers, a ConstraintLayout row
 * with an image and a text view, and another text view: seven views found by id into slots 1 to 7.
 * With no variables or observed fields, it tracks a single full-refresh bit, set on construction
 * and cleared by the bind pass.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityRedLoginBindingImpl extends ActivityRedLoginBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id here maps to a slot read once by the constructor casts; slot 1 becomes the
        // PlayerView.
        sViewsWithIds.put(com.qualenex.diandian.R.id.player_view, 1);
        sViewsWithIds.put(com.qualenex.diandian.R.id.phone_login_btn, 2);
        sViewsWithIds.put(com.qualenex.diandian.R.id.rtv_rc, 3);
        sViewsWithIds.put(com.qualenex.diandian.R.id.protocol_layout, 4);
        sViewsWithIds.put(com.qualenex.diandian.R.id.iv_protocol, 5);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_protocol, 6);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_other_login, 7);
    }

    public ActivityRedLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover the root plus the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ActivityRedLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields; each cast must match the widget type at its slot, or inflation
        // fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (com.qualenex.common.view.GlideImageView) bindings[5]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[2]
            , (androidx.media3.ui.PlayerView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the root's mapping tag before the root is tagged with this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first bind pass, which has no views to update.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No cases, because nothing is observed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the whole bind pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = -1L;
}
