/*
 * Holds typed references to the views of the page activity layout, whose root is a DrawerLayout.
 * inflate builds the view tree from R.layout.dots_agent_page_activity, attaches it to parent if
 * asked, and hands the root to bind. bind looks up fourteen child views by id and, once every one
 * is found, passes them to the constructor, which only stores them in public final fields.
 * getRoot, inflate and bind each first pass their arguments to PatchProxy and return the proxy's
 * result instead of running their own body whenever that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.redview.blurview.OptimizedShapeBlurView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageActivityBinding implements ViewBinding {
	/**
	 * Refers to the same DrawerLayout object as drawerLayout, because bind passes the cast root
	 * for both parameters.
	 */
	@NonNull
	public final DrawerLayout rootView;

	@NonNull
	public final FrameLayout bubbleEditContainer;

	@NonNull
	public final FrameLayout contentArea;

	@NonNull
	public final ShadowLayout nordaDorPageRootShadow;

	@NonNull
	public final FrameLayout nordaDorPageRootView;

	@NonNull
	public final DrawerLayout drawerLayout;

	@NonNull
	public final FrameLayout editContent;

	@NonNull
	public final View expandedDimMask;

	@NonNull
	public final FrameLayout historyFragmentContainer;

	@NonNull
	public final FrameLayout inputBar;

	@NonNull
	public final View keyboardDismissMask;

	@NonNull
	public final ConstraintLayout mainPage;

	@NonNull
	public final OptimizedShapeBlurView suggestWordBlurView;

	@NonNull
	public final FrameLayout suggestWordContainer;

	@NonNull
	public final FrameLayout suggestWordMaskContainer;

	@NonNull
	public final FrameLayout toolbar;

	/**
	 * Stores each argument as given with no checks; bind is the path that ensures none is null, so
	 * any other caller must supply all sixteen views itself.
	 */
	public NordaDorPageActivityBinding(@NonNull DrawerLayout rootView,
			@NonNull FrameLayout bubbleEditContainer, @NonNull FrameLayout contentArea,
			@NonNull ShadowLayout nordaDorPageRootShadow,
			@NonNull FrameLayout nordaDorPageRootView, @NonNull DrawerLayout drawerLayout,
			@NonNull FrameLayout editContent, @NonNull View expandedDimMask,
			@NonNull FrameLayout historyFragmentContainer, @NonNull FrameLayout inputBar,
			@NonNull View keyboardDismissMask, @NonNull ConstraintLayout mainPage,
			@NonNull OptimizedShapeBlurView suggestWordBlurView,
			@NonNull FrameLayout suggestWordContainer,
			@NonNull FrameLayout suggestWordMaskContainer, @NonNull FrameLayout toolbar) {
		this.rootView = rootView;
		this.bubbleEditContainer = bubbleEditContainer;
		this.contentArea = contentArea;
		this.nordaDorPageRootShadow = nordaDorPageRootShadow;
		this.nordaDorPageRootView = nordaDorPageRootView;
		this.drawerLayout = drawerLayout;
		this.editContent = editContent;
		this.expandedDimMask = expandedDimMask;
		this.historyFragmentContainer = historyFragmentContainer;
		this.inputBar = inputBar;
		this.keyboardDismissMask = keyboardDismissMask;
		this.mainPage = mainPage;
		this.suggestWordBlurView = suggestWordBlurView;
		this.suggestWordContainer = suggestWordContainer;
		this.suggestWordMaskContainer = suggestWordMaskContainer;
		this.toolbar = toolbar;
	}

	@Override
	@NonNull
	public DrawerLayout getRoot() {
		// When the proxy marks the call as supported, its result replaces rootView; otherwise the
		// stored root is returned.
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageActivityBinding.class, 88489);
		if (result.isSupported) {
			return (DrawerLayout) result.result;
		}

		return rootView;
	}

	@NonNull
	public static NordaDorPageActivityBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// attachToParent is boxed so it can travel with the other arguments to the proxy.
		PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
				NordaDorPageActivityBinding.class, 88491);
		if (result.isSupported) {
			return (NordaDorPageActivityBinding) result.result;
		}

		// Inflating against parent with attachToRoot false lets the inflater build layout params
		// from parent without adding the view; the explicit addView below does the attaching, so
		// parent must be non-null whenever attachToParent is true or addView throws
		// NullPointerException.
		View root = inflater.inflate(R.layout.dots_agent_page_activity, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		// bind runs after any attach, so a missing child makes inflate throw even though root has
		// already been added to parent.
		return bind(root);
	}

	@NonNull
	public static NordaDorPageActivityBinding bind(@NonNull View rootView) {
		PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, NordaDorPageActivityBinding.class, 88492);
		if (result.isSupported) {
			return (NordaDorPageActivityBinding) result.result;
		}

		// Leaves the block with the id of the first missing child view.
		int id;
		// Lookups run in a fixed order and the first null ends the block, so only one id is
		// reported: if both contentArea and toolbar were absent, id would still hold
		// R.id.contentArea when the block breaks.
		missingId: {
			id = R.id.bubble_edit_container;
			FrameLayout bubbleEditContainer = ViewBindings.findChildViewById(rootView, id);
			if (bubbleEditContainer == null) {
				break missingId;
			}

			id = R.id.contentArea;
			FrameLayout contentArea = ViewBindings.findChildViewById(rootView, id);
			if (contentArea == null) {
				break missingId;
			}

			id = R.id.dots_agent_page_root_shadow;
			ShadowLayout nordaDorPageRootShadow = ViewBindings.findChildViewById(rootView, id);
			if (nordaDorPageRootShadow == null) {
				break missingId;
			}

			id = R.id.dots_agent_page_root_view;
			FrameLayout nordaDorPageRootView = ViewBindings.findChildViewById(rootView, id);
			if (nordaDorPageRootView == null) {
				break missingId;
			}

			// The root is cast rather than looked up, so a root that is not a DrawerLayout throws
			// ClassCastException here, but only after the first four lookups pass; a missing
			// bubble_edit_container is reported first.
			DrawerLayout drawerLayout = (DrawerLayout) rootView;

			id = R.id.editContent;
			FrameLayout editContent = ViewBindings.findChildViewById(rootView, id);
			if (editContent == null) {
				break missingId;
			}

			id = R.id.expandedDimMask;
			View expandedDimMask = ViewBindings.findChildViewById(rootView, id);
			if (expandedDimMask == null) {
				break missingId;
			}

			id = R.id.history_fragment_container;
			FrameLayout historyFragmentContainer = ViewBindings.findChildViewById(rootView, id);
			if (historyFragmentContainer == null) {
				break missingId;
			}

			id = R.id.inputBar;
			FrameLayout inputBar = ViewBindings.findChildViewById(rootView, id);
			if (inputBar == null) {
				break missingId;
			}

			id = R.id.keyboardDismissMask;
			View keyboardDismissMask = ViewBindings.findChildViewById(rootView, id);
			if (keyboardDismissMask == null) {
				break missingId;
			}

			id = R.id.mainPage;
			ConstraintLayout mainPage = ViewBindings.findChildViewById(rootView, id);
			if (mainPage == null) {
				break missingId;
			}

			id = R.id.suggestWordBlurView;
			OptimizedShapeBlurView suggestWordBlurView = ViewBindings.findChildViewById(rootView, id);
			if (suggestWordBlurView == null) {
				break missingId;
			}

			id = R.id.suggestWordContainer;
			FrameLayout suggestWordContainer = ViewBindings.findChildViewById(rootView, id);
			if (suggestWordContainer == null) {
				break missingId;
			}

			id = R.id.suggest_word_mask_container;
			FrameLayout suggestWordMaskContainer = ViewBindings.findChildViewById(rootView, id);
			if (suggestWordMaskContainer == null) {
				break missingId;
			}

			id = R.id.toolbar;
			FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			// drawerLayout is passed twice, filling both the rootView and the drawerLayout fields.
			return new NordaDorPageActivityBinding(drawerLayout, bubbleEditContainer,
					contentArea, nordaDorPageRootShadow, nordaDorPageRootView, drawerLayout,
					editContent, expandedDimMask, historyFragmentContainer, inputBar,
					keyboardDismissMask, mainPage, suggestWordBlurView, suggestWordContainer,
					suggestWordMaskContainer, toolbar);
		}
		// Reached only through a break, so id holds the lookup that failed; getResourceName turns
		// that int into its full resource name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
