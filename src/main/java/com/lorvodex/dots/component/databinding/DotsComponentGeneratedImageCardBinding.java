/*
 * Binds the dots_component_generated_image_card layout: a FrameLayout root with ten required
 * children. Among them are a Fresco SimpleDraweeView for the image, failure and progress layouts
 * with their text and avatar views, and a BlurLayout. inflate builds the tree and passes its root
 * to bind. bind resolves the children in a fixed order and either constructs the binding or throws
 * naming the first id it could not find. Every method consults PatchProxy first and returns its
 * result whenever that result is marked supported.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvodex.dots.component.R;
import com.lorvodex.dots.component.widget.blur.BlurLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * {@link androidx.viewbinding.ViewBinding} for {@code dots_component_generated_image_card}
 */
public class DotsComponentGeneratedImageCardBinding implements ViewBinding {
	/**
	 * Held so that getRoot can return the exact view given to bind.
	 */
	@NonNull
	public final FrameLayout rootLayout;

	@NonNull
	public final FrameLayout animationContainer;

	@NonNull
	public final ImageView aiBadgeImage;

	@NonNull
	public final TextView imageFailureText;

	@NonNull
	public final SimpleDraweeView imageView;

	@NonNull
	public final FrameLayout loadingFailureLayout;

	@NonNull
	public final ImageView loadingFailureAvatar;

	@NonNull
	public final TextView loadingFailureText;

	@NonNull
	public final FrameLayout loadingProgressLayout;

	@NonNull
	public final BlurLayout loadingProgressBlur;

	@NonNull
	public final TextView loadingStatusText;

	/**
	 * Assigns the arguments unchecked; only bind ensures none of them is null.
	 */
	public DotsComponentGeneratedImageCardBinding(@NonNull FrameLayout rootLayout,
			@NonNull FrameLayout animationContainer, @NonNull ImageView aiBadgeImage,
			@NonNull TextView imageFailureText, @NonNull SimpleDraweeView imageView,
			@NonNull FrameLayout loadingFailureLayout, @NonNull ImageView loadingFailureAvatar,
			@NonNull TextView loadingFailureText, @NonNull FrameLayout loadingProgressLayout,
			@NonNull BlurLayout loadingProgressBlur, @NonNull TextView loadingStatusText) {
		this.rootLayout = rootLayout;
		this.animationContainer = animationContainer;
		this.aiBadgeImage = aiBadgeImage;
		this.imageFailureText = imageFailureText;
		this.imageView = imageView;
		this.loadingFailureLayout = loadingFailureLayout;
		this.loadingFailureAvatar = loadingFailureAvatar;
		this.loadingFailureText = loadingFailureText;
		this.loadingProgressLayout = loadingProgressLayout;
		this.loadingProgressBlur = loadingProgressBlur;
		this.loadingStatusText = loadingStatusText;
	}

	@NonNull
	public static DotsComponentGeneratedImageCardBinding bind(@NonNull View rootView) {
		PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotsComponentGeneratedImageCardBinding.class, 99938);
		if (result.isSupported) {
			return (DotsComponentGeneratedImageCardBinding) result.result;
		}
		// Each required child is looked up in turn; the first missing one is reported below.
		int id;
		// A failed lookup breaks out of this block past the return, leaving id set to the id that
		// was being searched for.
		missingId: {
			id = R.id.animation_container;
			// The generic lookup result is cast to FrameLayout here, so a child with this id but
			// of another class throws ClassCastException rather than being reported as missing.
			FrameLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
			if (animationContainer == null) {
				break missingId;
			}

			id = R.id.image_ai_badge;
			ImageView aiBadgeImage = ViewBindings.findChildViewById(rootView, id);
			if (aiBadgeImage == null) {
				break missingId;
			}

			id = R.id.image_failure;
			TextView imageFailureText = ViewBindings.findChildViewById(rootView, id);
			if (imageFailureText == null) {
				break missingId;
			}

			id = R.id.image_view;
			// Must be a SimpleDraweeView in the layout, and the same cast rule applies to the
			// BlurLayout lookup further down.
			SimpleDraweeView imageView = ViewBindings.findChildViewById(rootView, id);
			if (imageView == null) {
				break missingId;
			}

			id = R.id.loading_failure;
			FrameLayout loadingFailureLayout = ViewBindings.findChildViewById(rootView, id);
			if (loadingFailureLayout == null) {
				break missingId;
			}

			id = R.id.loading_failure_avatar;
			ImageView loadingFailureAvatar = ViewBindings.findChildViewById(rootView, id);
			if (loadingFailureAvatar == null) {
				break missingId;
			}

			id = R.id.loading_failure_text;
			TextView loadingFailureText = ViewBindings.findChildViewById(rootView, id);
			if (loadingFailureText == null) {
				break missingId;
			}

			id = R.id.loading_progress;
			FrameLayout loadingProgressLayout = ViewBindings.findChildViewById(rootView, id);
			if (loadingProgressLayout == null) {
				break missingId;
			}

			id = R.id.loading_progress_blur;
			BlurLayout loadingProgressBlur = ViewBindings.findChildViewById(rootView, id);
			if (loadingProgressBlur == null) {
				break missingId;
			}

			id = R.id.loading_status;
			TextView loadingStatusText = ViewBindings.findChildViewById(rootView, id);
			if (loadingStatusText == null) {
				break missingId;
			}

			// Runs only once all ten children are found. The root itself must be a FrameLayout or
			// this cast throws.
			return new DotsComponentGeneratedImageCardBinding((FrameLayout) rootView, animationContainer, aiBadgeImage, imageFailureText, imageView, loadingFailureLayout, loadingFailureAvatar, loadingFailureText, loadingProgressLayout, loadingProgressBlur, loadingStatusText);
		}
		// The message uses the resource name rather than the raw integer. For example, if
		// loading_failure_avatar and every later view are missing, the first five lookups succeed
		// and only the loading_failure_avatar entry is named.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static DotsComponentGeneratedImageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The boolean is boxed because the proxy takes every argument as an object.
		PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DotsComponentGeneratedImageCardBinding.class, 99937);
		if (result.isSupported) {
			return (DotsComponentGeneratedImageCardBinding) result.result;
		}
		// Inflating without attaching makes root the card's FrameLayout instead of parent. The
		// manual attach below then needs a non-null parent when attachToParent is true.
		View root = inflater.inflate(R.layout.dots_component_generated_image_card, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	@Override
	public FrameLayout getRoot() {
		PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentGeneratedImageCardBinding.class, 99935);
		if (result.isSupported) {
			return (FrameLayout) result.result;
		}
		// Returns the stored root unless the proxy supplied a supported result first.
		return rootLayout;
	}
}
