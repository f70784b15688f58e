/*
 * Wraps a RecyclerView root for the input attachment list; getRoot returns PatchProxy's result
 * when supported, otherwise the public rootView field, which stays null until a caller assigns it.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageInputAttachmentBinding implements ViewBinding {
	@NonNull
	public RecyclerView rootView;

	@Override
	@NonNull
	public RecyclerView getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageInputAttachmentBinding.class, 88087);
		if (result.isSupported) {
			return (RecyclerView) result.result;
		}

		return rootView;
	}
}
