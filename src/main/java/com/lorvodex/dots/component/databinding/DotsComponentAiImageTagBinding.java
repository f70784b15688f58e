/*
 * Wraps the root FrameLayout of the dots_component_ai_image_tag layout, which has no child views
 * bound by id. inflate builds the view tree, optionally adds it to the parent, then hands it to
 * bind, which casts the root and stores it for getRoot. Each method first asks PatchProxy and
 * returns the proxy's result instead of running its own body whenever that result is marked
 * supported.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * {@link androidx.viewbinding.ViewBinding} for {@code dots_component_ai_image_tag}
 */
public class DotsComponentAiImageTagBinding implements ViewBinding {
	@NonNull
	public final FrameLayout rootLayout;

	public DotsComponentAiImageTagBinding(@NonNull FrameLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	@NonNull
	public static DotsComponentAiImageTagBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotsComponentAiImageTagBinding.class, 99901);
        if (result.isSupported) {
            return (DotsComponentAiImageTagBinding) result.result;
        }
        // The only null check in this class, because no child lookup below would touch rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any type other than FrameLayout throws ClassCastException here.
        return new DotsComponentAiImageTagBinding((FrameLayout) rootView);
    }

	@NonNull
	public static DotsComponentAiImageTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DotsComponentAiImageTagBinding.class, 99900);
		if (result.isSupported) {
			return (DotsComponentAiImageTagBinding) result.result;
		}
		// Passing false makes the inflater return the inflated root rather than parent, so bind
		// receives the layout's own root. Attaching is then done by hand, which needs a non-null
		// parent whenever attachToParent is true.
		View root = inflater.inflate(R.layout.dots_component_ai_image_tag, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public FrameLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentAiImageTagBinding.class, 99898);
		if (result.isSupported) {
			return (FrameLayout) result.result;
		}
		return rootLayout;
	}
}
