/*
 * Binding whose whole layout is one LineHeightTextView. getRoot returns the public rootView field,
 * which nothing here assigns, unless PatchProxy answers first with a supported result.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qualenex.common.view.LineHeightTextView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemClarifyChoiceBinding implements ViewBinding {
    @NonNull
    public LineHeightTextView rootView;

    @Override
    @NonNull
    public LineHeightTextView getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemClarifyChoiceBinding.class, 87798);
        if(proxyResult.isSupported){
            return (LineHeightTextView) proxyResult.result;
        }
        return rootView;
    }
}
