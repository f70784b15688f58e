/*
 * Wraps a FrameLayout root for a bubble chip item; getRoot gives a supported PatchProxy result,
 * otherwise the public rootView field, which is null until some caller assigns it.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageInputBarBubbleChipItemBinding implements ViewBinding {
	@NonNull
	public FrameLayout rootView;

	@Override
	@NonNull
	public FrameLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageInputBarBubbleChipItemBinding.class, 87810);
		if (result.isSupported) {
			return (FrameLayout) result.result;
		}

		return rootView;
	}
}
