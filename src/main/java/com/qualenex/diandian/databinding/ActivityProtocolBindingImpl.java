/*
 * Binds a screen built from an included top bar, four SettingItemView rows, a rounded container, a
 * text view and a bottom LinearLayout. The top bar include becomes a nested binding in slot 1 and
 * is the single observed field. Its whole-object changes set bit 0 of mDirtyFlags, while bit 1
 * stands for a full refresh. invalidateAll, hasPendingBindings and executeBindings each handle
 * these bits and then pass on to the top bar.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.BR;

public class ActivityProtocolBindingImpl extends ActivityProtocolBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: the root at 0, the top-bar include at 1 and seven id-found views at 2 to 8.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Under the root (index 0), the activity_top_bar layout fills slot 1, so bindings[1] is an
        // ActivityTopBarBinding rather than a view.
        sIncludes.setIncludes(0, 
            new String[] {"activity_top_bar"},
            new int[] {1},
            new int[] {com.qualenex.diandian.R.layout.activity_top_bar});
        sViewsWithIds = new SparseIntArray();
        // Id-found views start at slot 2 because the root and the include already take slots 0 and
        // 1.
        sViewsWithIds.put(com.qualenex.diandian.R.id.account_layout, 2);
        sViewsWithIds.put(com.qualenex.diandian.R.id.customer_service, 3);
        sViewsWithIds.put(com.qualenex.diandian.R.id.privacy, 4);
        sViewsWithIds.put(com.qualenex.diandian.R.id.third_party_list, 5);
        sViewsWithIds.put(com.qualenex.diandian.R.id.certificate, 6);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_delete_account, 7);
        sViewsWithIds.put(com.qualenex.diandian.R.id.bottom_label, 8);
    }

    public ActivityProtocolBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ActivityProtocolBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the top bar, which becomes localFieldId 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (com.qualenex.diandian.view.SettingItemView) bindings[6]
            , (com.qualenex.diandian.view.SettingItemView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.qualenex.diandian.view.SettingItemView) bindings[4]
            , (com.qualenex.diandian.view.SettingItemView) bindings[5]
            , (com.qualenex.diandian.databinding.ActivityTopBarBinding) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        this.rootLayout.setTag(null);
        // Registers the top bar as contained, so a rebind it requests goes through this binding.
        setContainedBinding(this.topBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 only; the top bar is invalidated directly on the next line.
                mDirtyFlags = 0x2L;
        }
        topBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the top bar alone is enough to report true.
        if (topBar.hasPendingBindings()) {
            return true;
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
        switch (localFieldId) {
            case 0 :
                return onChangeTopBar((com.qualenex.diandian.databinding.ActivityTopBarBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeTopBar(com.qualenex.diandian.databinding.ActivityTopBarBinding TopBar, int fieldId) {
        // Example: a BR._all notice with the flags at 0 leaves them at 0x1, so hasPendingBindings
        // reports true; any narrower fieldId returns false and changes nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are reset before the child runs, so a change notified during that run sets a
            // bit that lasts until the next pass.
            mDirtyFlags = 0;
        }
        // The only bind work is running the top bar's pending bindings.
        executeBindingsOn(topBar);
    }
    // dirty flag
    public  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): topBar
        flag 1 (0x2L): null
    flag mapping end*/
}
