/*
 * Binds the dots_component_dialog_outfit_test_consent layout: a ConstraintLayout root plus nine
 * required child views, each held in a final field. Both inflate overloads end in bind. bind looks
 * up every child by id, casts each one to its field type, and builds the binding only when all
 * nine are found; otherwise it throws with the resource name of the missing id. Each static and
 * instance method first asks PatchProxy and returns the proxy's result in place of its own body
 * when that result is marked supported.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * {@link androidx.viewbinding.ViewBinding} for {@code dots_component_dialog_outfit_test_consent}
 */
public class DotsComponentDialogOutfitTestConsentBinding implements ViewBinding {
	/**
	 * The same object that was passed to bind, and the view that getRoot returns.
	 */
	@NonNull
	public final ConstraintLayout rootLayout;

	@NonNull
	public final AppCompatCheckBox consentCheckbox;

	@NonNull
	public final ImageButton closeButton;

	@NonNull
	public final AppCompatTextView descriptionText;

	@NonNull
	public final FrameLayout headerLayout;

	@NonNull
	public final LinearLayout hintLayout;

	@NonNull
	public final AppCompatTextView hintText;

	@NonNull
	public final TextView startButton;

	@NonNull
	public final LinearLayout termsLayout;

	@NonNull
	public final TextView titleText;

	/**
	 * Stores the views as given without checking them; bind is the path that guarantees every
	 * argument is non-null.
	 */
	public DotsComponentDialogOutfitTestConsentBinding(@NonNull ConstraintLayout rootLayout,
			@NonNull AppCompatCheckBox consentCheckbox, @NonNull ImageButton closeButton,
			@NonNull AppCompatTextView descriptionText, @NonNull FrameLayout headerLayout,
			@NonNull LinearLayout hintLayout, @NonNull AppCompatTextView hintText, @NonNull TextView startButton,
			@NonNull LinearLayout termsLayout, @NonNull TextView titleText) {
		this.rootLayout = rootLayout;
		this.consentCheckbox = consentCheckbox;
		this.closeButton = closeButton;
		this.descriptionText = descriptionText;
		this.headerLayout = headerLayout;
		this.hintLayout = hintLayout;
		this.hintText = hintText;
		this.startButton = startButton;
		this.termsLayout = termsLayout;
		this.titleText = titleText;
	}

	@NonNull
	public static DotsComponentDialogOutfitTestConsentBinding bind(@NonNull View rootView) {
		PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotsComponentDialogOutfitTestConsentBinding.class, 99924);
		if (result.isSupported) {
			return (DotsComponentDialogOutfitTestConsentBinding) result.result;
		}
		// Each required child is looked up in turn; the first missing one is reported below.
		int id;
		// Breaking out of this labeled block skips the return below, so control falls through to
		// the error path with id still holding the lookup that failed.
		missingId: {
			id = R.id.dots_component_outfit_consent_checkbox;
			// findChildViewById searches below rootView for the id, and the generic result is cast
			// to the local's type, so a view with this id but another class throws
			// ClassCastException instead of counting as missing.
			AppCompatCheckBox consentCheckbox = ViewBindings.findChildViewById(rootView, id);
			if (consentCheckbox == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_close;
			ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
			if (closeButton == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_description;
			AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
			if (descriptionText == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_header;
			FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
			if (headerLayout == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_hint;
			LinearLayout hintLayout = ViewBindings.findChildViewById(rootView, id);
			if (hintLayout == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_hint_text;
			AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
			if (hintText == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_start;
			TextView startButton = ViewBindings.findChildViewById(rootView, id);
			if (startButton == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_terms;
			LinearLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
			if (termsLayout == null) {
				break missingId;
			}

			id = R.id.dots_component_outfit_consent_title;
			TextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			// Reached only after all nine lookups succeed. A root that is not a ConstraintLayout
			// fails this cast.
			return new DotsComponentDialogOutfitTestConsentBinding((ConstraintLayout) rootView, consentCheckbox, closeButton, descriptionText, headerLayout, hintLayout, hintText, startButton, termsLayout, titleText);
		}
		// getResourceName turns the numeric id into its full package:type/entry name. For example,
		// if only the start view is absent, the first eight lookups pass and the message names the
		// dots_component_outfit_consent_start entry.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static DotsComponentDialogOutfitTestConsentBinding inflate(@NonNull LayoutInflater inflater) {
		PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DotsComponentDialogOutfitTestConsentBinding.class, 99920);
		if (result.isSupported) {
			return (DotsComponentDialogOutfitTestConsentBinding) result.result;
		}
		// Delegates with no parent and with attaching off, so the returned root has no parent and
		// the caller must place it.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static DotsComponentDialogOutfitTestConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToParent is boxed so that it can go to the proxy as an object alongside the other
		// arguments.
		PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DotsComponentDialogOutfitTestConsentBinding.class, 99921);
		if (result.isSupported) {
			return (DotsComponentDialogOutfitTestConsentBinding) result.result;
		}
		// false keeps the inflater from attaching, so root is the layout's own ConstraintLayout
		// that bind expects. With attachToParent true, the manual addView below requires a
		// non-null parent.
		View root = inflater.inflate(R.layout.dots_component_dialog_outfit_test_consent, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentDialogOutfitTestConsentBinding.class, 99919);
		if (result.isSupported) {
			return (ConstraintLayout) result.result;
		}
		// Returns the stored root unless the proxy supplies a supported result first.
		return rootLayout;
	}
}
