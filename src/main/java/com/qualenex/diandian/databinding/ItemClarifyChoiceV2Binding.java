/*
 * Binding for a layout made of a single LineHeightTextView. getRoot yields the public, mutable
 * rootView field, which this class leaves unassigned, after first deferring to any supported
 * PatchProxy result.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qualenex.common.view.LineHeightTextView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemClarifyChoiceV2Binding implements ViewBinding {
    @NonNull
    public LineHeightTextView rootView;

    @Override
    @NonNull
    public LineHeightTextView getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemClarifyChoiceV2Binding.class, 87931);
        if(proxyResult.isSupported){
            return (LineHeightTextView) proxyResult.result;
        }
        return rootView;
    }
}
