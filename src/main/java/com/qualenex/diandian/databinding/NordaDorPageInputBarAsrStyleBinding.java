/*
 * Wraps a ConstraintLayout root for the ASR-style input bar; getRoot returns a supported
 * PatchProxy result, otherwise the public rootView field, which stays null until a caller assigns
 * it.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageInputBarAsrStyleBinding implements ViewBinding {
	@NonNull
	public ConstraintLayout rootView;

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageInputBarAsrStyleBinding.class, 88042);
		if (result.isSupported) {
			return (ConstraintLayout) result.result;
		}

		return rootView;
	}
}
