/*
 * Wraps a FrameLayout root for one attachment image item; getRoot returns a supported PatchProxy
 * result, otherwise the public rootView field, null until a caller assigns it.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageInputAttachmentImageItemBinding implements ViewBinding {
	@NonNull
	public FrameLayout rootView;

	@Override
	@NonNull
	public FrameLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageInputAttachmentImageItemBinding.class, 87360);
		if (result.isSupported) {
			return (FrameLayout) result.result;
		}

		return rootView;
	}
}
