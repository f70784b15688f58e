/*
 * Concrete binding for chat_answer_note_layout. mapBindings fills a five-slot array from the
 * static id table, and the constructor casts the root RoundConstraintLayout and the four child
 * views out of it. dirtyFlags tracks whether a rebind is pending: invalidateAll sets it to 1 and
 * calls requestRebind, hasPendingBindings tests it, and executeBindings clears it without writing
 * to any view. Each access is made under the instance lock.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerNoteLayoutBindingImpl extends ChatAnswerNoteLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; cover, title, avatar and name take slots 1 to 4, in the order
        // registered here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.giv_cover, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.giv_avatar, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
    }
    @NonNull
    public final com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout;

    public ChatAnswerNoteLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ChatAnswerNoteLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent constructor's order (avatar, cover, name, title), so the
        // indices read 3, 1, 4, 2 rather than ascending.
        super(bindingComponent, root, 0
            , (com.qualenex.common.view.GlideImageView) bindings[3]
            , (com.qualenex.common.view.GlideImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (com.lorvodex.ui.roudview.RoundConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the field's initial all-ones value with 1 and requests the first rebind, so
        // hasPendingBindings returns true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
}
