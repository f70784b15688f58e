/*
 * Wraps a layout whose root is itself a DotsGeneratedImageLayout, with no child views bound by id.
 * inflate creates the view, optionally adds it to the parent, and passes it to bind, which casts
 * and stores it for getRoot. Each method first queries PatchProxy and, if the returned result is
 * marked supported, returns it without running the rest of its body.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.dots.component.R;
import com.lorvodex.dots.component.element.binder.generatedimage.DotsGeneratedImageLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * {@link androidx.viewbinding.ViewBinding} for {@code dots_component_generated_image_element}
 */
public class DotsComponentGeneratedImageElementBinding implements ViewBinding {
	/**
	 * The custom root view, the same instance bind received.
	 */
	@NonNull
	public final DotsGeneratedImageLayout rootLayout;

	public DotsComponentGeneratedImageElementBinding(@NonNull DotsGeneratedImageLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	@NonNull
	public static DotsComponentGeneratedImageElementBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotsComponentGeneratedImageElementBinding.class, 99944);
        if (result.isSupported) {
            return (DotsComponentGeneratedImageElementBinding) result.result;
        }
        // An explicit guard because no child lookup happens that would otherwise dereference
        // rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a DotsGeneratedImageLayout throws ClassCastException here.
        return new DotsComponentGeneratedImageElementBinding((DotsGeneratedImageLayout) rootView);
    }

	@NonNull
	public static DotsComponentGeneratedImageElementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DotsComponentGeneratedImageElementBinding.class, 99943);
		if (result.isSupported) {
			return (DotsComponentGeneratedImageElementBinding) result.result;
		}
		// With attachToParent false here, the inflater returns the layout root rather than parent,
		// which is what bind casts. Attaching afterwards needs a non-null parent whenever
		// attachToParent is true.
		View root = inflater.inflate(R.layout.dots_component_generated_image_element, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public DotsGeneratedImageLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentGeneratedImageElementBinding.class, 99941);
		if (result.isSupported) {
			return (DotsGeneratedImageLayout) result.result;
		}
		// Returns the stored root unless the proxy supplied a supported result first.
		return rootLayout;
	}
}
