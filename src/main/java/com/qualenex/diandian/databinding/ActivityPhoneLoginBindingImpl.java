/*
 * Binds the phone-login screen: a root ConstraintLayout at slot 0 plus thirteen views found by id
 * into slots 1 to 13. The thirteen include image views, two EditTexts, text views, rounded
 * containers and a plain divider View. The constructor casts each slot into the typed field its
 * parent declares, then tags the root and marks the binding dirty. The later bind pass only clears
 * that mark, since the layout has no variables or expressions.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityPhoneLoginBindingImpl extends ActivityPhoneLoginBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run 1 to 13 and the casts below read these same numbers; adding a view here also
        // means raising the count of 14 passed to mapBindings.
        sViewsWithIds.put(com.qualenex.diandian.R.id.iv_back, 1);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_title, 2);
        sViewsWithIds.put(com.qualenex.diandian.R.id.rcl_zone_layout, 3);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_plus, 4);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_zone, 5);
        sViewsWithIds.put(com.qualenex.diandian.R.id.view_divider, 6);
        sViewsWithIds.put(com.qualenex.diandian.R.id.phone_layout_one, 7);
        sViewsWithIds.put(com.qualenex.diandian.R.id.phone_input, 8);
        sViewsWithIds.put(com.qualenex.diandian.R.id.iv_clear, 9);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_login, 10);
        sViewsWithIds.put(com.qualenex.diandian.R.id.protocol_layout, 11);
        sViewsWithIds.put(com.qualenex.diandian.R.id.iv_protocol, 12);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_protocol, 13);
    }

    public ActivityPhoneLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ActivityPhoneLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order; slot 0, the
        // root, is passed fourth, and slots 8 and 5 are both cast to EditText.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.qualenex.common.view.GlideImageView) bindings[9]
            , (com.qualenex.common.view.GlideImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[8]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[3]
            , (com.lorvodex.ui.roudview.RoundTextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.view.View) bindings[6]
            );
        // Only the root's mapping tag is cleared here; the inner views were located by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single full-refresh bit; with no children or variables there is no
                // other bit to set.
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
        // No variables exist, so any id is accepted and ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty switch: with zero observed fields no notice changes the flags, so this returns
        // false every time.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all the bind pass does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = -1L;
}
