/*
 * Binding exposing one LinearLayout root. getRoot returns the rootView field, which this class
 * never assigns, unless PatchProxy first reports a supported result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemClarifyOptionBinding implements ViewBinding {
	@NonNull
	public LinearLayout rootView;

	@Override
	@NonNull
	public LinearLayout getRoot() {
		PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemClarifyOptionBinding.class, 87720);
		if(proxyResult.isSupported){
			return (LinearLayout) proxyResult.result;
		}
		return rootView;
	}
}
