/*
 * Binds the settings screen: an included top bar in slot 1 and twenty views found by id in slots 2
 * to 21. Those views include image views, a Switch, text views, rounded containers and eight
 * SettingItemView rows. The constructor casts every slot into the parent's typed fields and adopts
 * the top bar as a contained binding. mDirtyFlags holds bit 0 for top-bar changes and bit 1 for a
 * full refresh. The invalidate, pending and execute methods each handle these bits and then pass
 * on to the top bar.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.BR;

public class ActivitySettingLayoutBindingImpl extends ActivitySettingLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // 22 slots: the root at 0, the top bar at 1 and ids at 2 to 21; this count must match the
        // one given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The top-bar include sits under the root at index 0 and fills slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"activity_top_bar"},
            new int[] {1},
            new int[] {com.qualenex.diandian.R.layout.activity_top_bar});
        // Id-found views start at slot 2 because the root and the include hold slots 0 and 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.qualenex.diandian.R.id.constraintLayout, 2);
        sViewsWithIds.put(com.qualenex.diandian.R.id.avatar_container, 3);
        sViewsWithIds.put(com.qualenex.diandian.R.id.avatar, 4);
        sViewsWithIds.put(com.qualenex.diandian.R.id.name_layout, 5);
        sViewsWithIds.put(com.qualenex.diandian.R.id.nickname, 6);
        sViewsWithIds.put(com.qualenex.diandian.R.id.editor, 7);
        sViewsWithIds.put(com.qualenex.diandian.R.id.layout_location, 8);
        sViewsWithIds.put(com.qualenex.diandian.R.id.icon_location, 9);
        sViewsWithIds.put(com.qualenex.diandian.R.id.tv_location, 10);
        sViewsWithIds.put(com.qualenex.diandian.R.id.setting_layout, 11);
        sViewsWithIds.put(com.qualenex.diandian.R.id.memory_feature_setting, 12);
        // Slot 13 is cast to android.widget.Switch in the constructor, so the view with this id
        // must be a Switch.
        sViewsWithIds.put(com.qualenex.diandian.R.id.is_feature, 13);
        sViewsWithIds.put(com.qualenex.diandian.R.id.theme_setting, 14);
        sViewsWithIds.put(com.qualenex.diandian.R.id.about_layout, 15);
        sViewsWithIds.put(com.qualenex.diandian.R.id.account_setting, 16);
        sViewsWithIds.put(com.qualenex.diandian.R.id.about_diandian, 17);
        sViewsWithIds.put(com.qualenex.diandian.R.id.account, 18);
        sViewsWithIds.put(com.qualenex.diandian.R.id.feedback, 19);
        sViewsWithIds.put(com.qualenex.diandian.R.id.update, 20);
        sViewsWithIds.put(com.qualenex.diandian.R.id.logout, 21);
    }

    public ActivitySettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the tree once into a 22-element array before the casting constructor runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    public ActivitySettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the top bar. Arguments follow the parent constructor's order, so
        // slots appear out of order; for example slot 0, the root, is the fourteenth argument.
        super(bindingComponent, root, 1
            , (com.qualenex.diandian.view.SettingItemView) bindings[17]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[15]
            , (com.qualenex.diandian.view.SettingItemView) bindings[18]
            , (com.qualenex.diandian.view.SettingItemView) bindings[16]
            , (com.qualenex.common.view.GlideImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.qualenex.common.view.GlideImageView) bindings[7]
            , (com.qualenex.diandian.view.SettingItemView) bindings[19]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.Switch) bindings[13]
            , (com.lorvodex.ui.roudview.RoundLinearLayout) bindings[8]
            , (com.qualenex.diandian.view.SettingItemView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.qualenex.diandian.view.SettingItemView) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[11]
            , (com.qualenex.diandian.view.SettingItemView) bindings[14]
            , (com.qualenex.diandian.databinding.ActivityTopBarBinding) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (com.qualenex.diandian.view.SettingItemView) bindings[20]
            );
        this.rootLayout.setTag(null);
        // Contained registration routes the top bar's rebind requests through this binding.
        setContainedBinding(this.topBar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1, the full-refresh bit, replaces any pending top-bar bit; the child gets
                // its own invalidateAll on the next line.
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
        // The top bar's pending work counts as this binding's.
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
        // localFieldId 0 is the top bar; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTopBar((com.qualenex.diandian.databinding.ActivityTopBarBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeTopBar(com.qualenex.diandian.databinding.ActivityTopBarBinding TopBar, int fieldId) {
        // Only BR._all counts. With the flags at 0x2 after invalidateAll, a notice here makes them
        // 0x3. A single-property fieldId returns false and leaves them unchanged.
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
            // Reset before running the top bar, so a change raised while it binds is kept for the
            // next pass.
            mDirtyFlags = 0;
        }
        // No expressions of its own: binding means running the top bar's pending bindings.
        executeBindingsOn(topBar);
    }
    // dirty flag
    public  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): topBar
        flag 1 (0x2L): null
    flag mapping end*/
}
