/*
 * Binds the main chat screen's view tree. The tree has a drawer root holding one included header,
 * a main container holding three included sub-layouts, and eleven further views found by id. The
 * static tables tell mapBindings which slot each view or nested binding lands in. The second
 * constructor casts those slots into typed fields and adopts the four nested bindings. One
 * mDirtyFlags word tracks pending work, with a bit per nested binding and one bit for a full
 * refresh. invalidateAll, hasPendingBindings and executeBindings each handle this word and then go
 * to the four children in turn.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.BR;

public class ActivityMain2BindingImpl extends ActivityMain2Binding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The table has 17 slots, the same count passed to mapBindings below; slots 2 to 5 hold
        // included bindings rather than plain views.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // Index 0 is the drawer root: its drawer_header include is placed in slot 5, so
        // bindings[5] becomes a DrawerHeaderBinding.
        sIncludes.setIncludes(0, 
            new String[] {"drawer_header"},
            new int[] {5},
            new int[] {com.qualenex.diandian.R.layout.drawer_header});
        // Index 1 is the main container; its three includes map position by position to slots 2, 3
        // and 4, so the names, slot numbers and layout ids must stay aligned.
        sIncludes.setIncludes(1, 
            new String[] {"main_chat_operate_layout", "main_input_voice_layout", "main_chat_bottom_multiple_select_layout"},
            new int[] {2, 3, 4},
            new int[] {com.qualenex.diandian.R.layout.main_chat_operate_layout, com.qualenex.diandian.R.layout.main_input_voice_layout,
                com.qualenex.diandian.R.layout.main_chat_bottom_multiple_select_layout});
        // Views that have an id but no binding of their own get slots 6 to 16; mapBindings finds
        // them by id and stores them at these indexes for the constructor casts to read.
        sViewsWithIds = new SparseIntArray();
        // For example refreshLayout goes to slot 6, which the constructor casts to
        // SwipeRefreshLayout; moving a slot here without moving the matching cast gives a
        // ClassCastException at inflation.
        sViewsWithIds.put(com.qualenex.diandian.R.id.refreshLayout, 6);
        sViewsWithIds.put(com.qualenex.diandian.R.id.rvChat, 7);
        sViewsWithIds.put(com.qualenex.diandian.R.id.return_to_newest, 8);
        sViewsWithIds.put(com.qualenex.diandian.R.id.iv_return_to_newest, 9);
        sViewsWithIds.put(com.qualenex.diandian.R.id.rcl_select_round, 10);
        sViewsWithIds.put(com.qualenex.diandian.R.id.rcl_top_multi_layout, 11);
        sViewsWithIds.put(com.qualenex.diandian.R.id.status_bar_placeholder, 12);
        sViewsWithIds.put(com.qualenex.diandian.R.id.giv_exit_multi, 13);
        sViewsWithIds.put(com.qualenex.diandian.R.id.rcl_top_drawer_layout, 14);
        sViewsWithIds.put(com.qualenex.diandian.R.id.status_bar_view, 15);
        sViewsWithIds.put(com.qualenex.diandian.R.id.icon_drawer, 16);
    }

    public ActivityMain2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the inflated tree once to fill a 17-element array, then hands it to the other
        // constructor; the count must be the largest slot used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public ActivityMain2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of locally observed fields, matching the four localFieldId cases in
        // onFieldChange; each cast reads a slot filled from the tables above.
        super(bindingComponent, root, 4
            , (com.qualenex.diandian.databinding.MainChatOperateLayoutBinding) bindings[2]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.qualenex.common.view.GlideImageView) bindings[13]
            , (com.qualenex.common.view.GlideImageView) bindings[16]
            , (com.qualenex.common.view.GlideImageView) bindings[9]
            , (com.qualenex.diandian.databinding.MainChatBottomMultipleSelectLayoutBinding) bindings[4]
            , (com.qualenex.diandian.databinding.DrawerHeaderBinding) bindings[5]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (com.lihang.ShadowLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.qualenex.diandian.view.ChatRecyclerView) bindings[7]
            , (com.qualenex.common.view.StatusBarView) bindings[12]
            , (com.qualenex.common.view.StatusBarView) bindings[15]
            , (com.qualenex.diandian.databinding.MainInputVoiceLayoutBinding) bindings[3]
            );
        // Registering each included binding as contained links it to this one, so a rebind that
        // the child requests is routed through this binding.
        setContainedBinding(this.chatOperateLayout);
        // Clears the tag the mapping step used to locate this view; only the two plain containers
        // get this, since the includes carry their own bindings.
        this.drawerLayout.setTag(null);
        setContainedBinding(this.bottomMultiSelectLayout);
        setContainedBinding(this.drawerHeader);
        this.mainLayout.setTag(null);
        setContainedBinding(this.inputVoiceLayout);
        // Tags the root with this binding so it can be retrieved from the view later.
        setRootTag(root);
        // Comes last, after every field is assigned, because invalidateAll touches all four child
        // bindings and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 4, the full-refresh bit, and drops any child bits; the children
                // are invalidated directly on the next lines instead.
                mDirtyFlags = 0x10L;
        }
        chatOperateLayout.invalidateAll();
        inputVoiceLayout.invalidateAll();
        bottomMultiSelectLayout.invalidateAll();
        drawerHeader.invalidateAll();
        // Schedules executeBindings to run later rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own bits are checked under the lock first, then each child in order;
            // the first one with pending work ends the scan with true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (chatOperateLayout.hasPendingBindings()) {
            return true;
        }
        if (inputVoiceLayout.hasPendingBindings()) {
            return true;
        }
        if (bottomMultiSelectLayout.hasPendingBindings()) {
            return true;
        }
        if (drawerHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared for this layout, so any id and value are accepted, nothing is
        // stored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 to 3 selects the child, with inputVoiceLayout first, in the order of the
        // flag mapping below rather than the constructor's; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInputVoiceLayout((com.qualenex.diandian.databinding.MainInputVoiceLayoutBinding) object, fieldId);
            case 1 :
                return onChangeChatOperateLayout((com.qualenex.diandian.databinding.MainChatOperateLayoutBinding) object, fieldId);
            case 2 :
                return onChangeBottomMultiSelectLayout((com.qualenex.diandian.databinding.MainChatBottomMultipleSelectLayoutBinding) object, fieldId);
            case 3 :
                return onChangeDrawerHeader((com.qualenex.diandian.databinding.DrawerHeaderBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeInputVoiceLayout(com.qualenex.diandian.databinding.MainInputVoiceLayoutBinding InputVoiceLayout, int fieldId) {
        // Only a whole-object change (BR._all) is recorded. Example: with mDirtyFlags at 0 this
        // leaves it at 0x1, so hasPendingBindings reports true until executeBindings clears it. A
        // single-property fieldId returns false and leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeChatOperateLayout(com.qualenex.diandian.databinding.MainChatOperateLayoutBinding ChatOperateLayout, int fieldId) {
        // Same rule as above, recorded in bit 1 (0x2).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeBottomMultiSelectLayout(com.qualenex.diandian.databinding.MainChatBottomMultipleSelectLayoutBinding BottomMultiSelectLayout, int fieldId) {
        // Same rule, recorded in bit 2 (0x4).
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeDrawerHeader(com.qualenex.diandian.databinding.DrawerHeaderBinding DrawerHeader, int fieldId) {
        // Same rule, recorded in bit 3 (0x8); after invalidateAll the flags would read 0x18.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the children run, so a change notified
            // during their run sets a fresh bit that stays for the next pass.
            mDirtyFlags = 0;
        }
        // This binding has no expressions of its own, so binding means running each child's
        // pending bindings in this fixed order.
        executeBindingsOn(chatOperateLayout);
        executeBindingsOn(inputVoiceLayout);
        executeBindingsOn(bottomMultiSelectLayout);
        executeBindingsOn(drawerHeader);
    }
    // dirty flag
    public  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): inputVoiceLayout
        flag 1 (0x2L): chatOperateLayout
        flag 2 (0x4L): bottomMultiSelectLayout
        flag 3 (0x8L): drawerHeader
        flag 4 (0x10L): null
    flag mapping end*/
}
