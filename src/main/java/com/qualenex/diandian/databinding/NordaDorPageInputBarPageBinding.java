package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.dot_agent_page.input_bar.NordaDorPageInputBarView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Binding exposing only a NordaDorPageInputBarView root; rootView is public and not final, so
 * callers assign it directly.
 */
public class NordaDorPageInputBarPageBinding implements ViewBinding {
	@NonNull
	public NordaDorPageInputBarView rootView;

	@Override
	@NonNull
	public NordaDorPageInputBarView getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageInputBarPageBinding.class, 88473);
		if (result.isSupported) {
			return (NordaDorPageInputBarView) result.result;
		}

		return rootView;
	}
}
