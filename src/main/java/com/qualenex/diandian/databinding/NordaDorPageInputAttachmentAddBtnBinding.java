/*
 * Wraps a RoundFrameLayout root for the attachment add button; getRoot returns a supported
 * PatchProxy result, otherwise the public rootView field, null until some caller assigns it.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundFrameLayout;

public class NordaDorPageInputAttachmentAddBtnBinding implements ViewBinding {
	@NonNull
	public RoundFrameLayout rootView;

	@Override
	@NonNull
	public RoundFrameLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageInputAttachmentAddBtnBinding.class, 88649);
		if (result.isSupported) {
			return (RoundFrameLayout) result.result;
		}

		return rootView;
	}
}
