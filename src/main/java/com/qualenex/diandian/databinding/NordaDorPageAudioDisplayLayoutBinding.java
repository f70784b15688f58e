/*
 * Maps the audio display layout's fifteen child views, from background images and Lottie
 * animations to the text, tips, input button and touch zones, onto public final fields of one
 * binding object. bind looks each child up by id in a fixed order, stops at the first one missing
 * and throws NullPointerException naming it, and otherwise casts the root and calls the
 * constructor. getRoot and bind each consult PatchProxy first and return its result whenever it is
 * marked supported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.diandian.R;
import com.lorvodex.dot_agent_page.audio.NordaDorAudioDisplayView;
import com.lorvodex.dot_agent_page.audio.FlexibleTruncateTextView;
import com.lorvodex.redview.background.ShapeLayout;
import com.lorvodex.redview.shadow.ShadowLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.widgets.XYImageView;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

/**
 * Binding for the audio display layout, whose root is a NordaDorAudioDisplayView. It offers bind
 * but no inflate, so the view must already exist and be passed in.
 */
public class NordaDorPageAudioDisplayLayoutBinding implements ViewBinding {
	@NonNull
	public final NordaDorAudioDisplayView rootView;

	@NonNull
	public final XYImageView animBg;

	@NonNull
	public final LottieAnimationView audioLottie;

	@NonNull
	public final ImageView audioMicrophone;

	@NonNull
	public final FlexibleTruncateTextView audioText;

	@NonNull
	public final TextTokenCustomView audioTips;

	@NonNull
	public final ConstraintLayout bg;

	@NonNull
	public final View bottomBg;

	@NonNull
	public final XYImageView cancelBg;

	@NonNull
	public final LottieAnimationView deleteLottie;

	/**
	 * This ShadowLayout is the com.lorvodex.redview.shadow type, not the com.lihang one used by
	 * the page activity binding, so the two are not interchangeable.
	 */
	@NonNull
	public final ShadowLayout inputBtn;

	@NonNull
	public final FrameLayout inputHotZone;

	@NonNull
	public final ShapeLayout midBg;

	@NonNull
	public final Space navPlaceholder;

	@NonNull
	public final View topBg;

	@NonNull
	public final View touchOutsideZone;

	/**
	 * Assigns fields only; the non-null contract is met by bind, which never calls it while any
	 * lookup is still null.
	 */
	public NordaDorPageAudioDisplayLayoutBinding(@NonNull NordaDorAudioDisplayView rootView,
			@NonNull XYImageView animBg, @NonNull LottieAnimationView audioLottie,
			@NonNull ImageView audioMicrophone, @NonNull FlexibleTruncateTextView audioText,
			@NonNull TextTokenCustomView audioTips, @NonNull ConstraintLayout bg,
			@NonNull View bottomBg, @NonNull XYImageView cancelBg,
			@NonNull LottieAnimationView deleteLottie, @NonNull ShadowLayout inputBtn,
			@NonNull FrameLayout inputHotZone, @NonNull ShapeLayout midBg,
			@NonNull Space navPlaceholder, @NonNull View topBg, @NonNull View touchOutsideZone) {
		this.rootView = rootView;
		this.animBg = animBg;
		this.audioLottie = audioLottie;
		this.audioMicrophone = audioMicrophone;
		this.audioText = audioText;
		this.audioTips = audioTips;
		this.bg = bg;
		this.bottomBg = bottomBg;
		this.cancelBg = cancelBg;
		this.deleteLottie = deleteLottie;
		this.inputBtn = inputBtn;
		this.inputHotZone = inputHotZone;
		this.midBg = midBg;
		this.navPlaceholder = navPlaceholder;
		this.topBg = topBg;
		this.touchOutsideZone = touchOutsideZone;
	}

	@Override
	@NonNull
	public NordaDorAudioDisplayView getRoot() {
		// A supported proxy result replaces the stored root; otherwise rootView is returned.
		PatchProxyResult result = PatchProxy.proxy0Para(this, NordaDorPageAudioDisplayLayoutBinding.class, 88155);
		if (result.isSupported) {
			return (NordaDorAudioDisplayView) result.result;
		}

		return rootView;
	}

	/**
	 * The passed view must already be inflated, carry the runtime type NordaDorAudioDisplayView,
	 * and contain every child id looked up below.
	 */
	@NonNull
	public static NordaDorPageAudioDisplayLayoutBinding bind(@NonNull View rootView) {
		PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, NordaDorPageAudioDisplayLayoutBinding.class, 88158);
		if (result.isSupported) {
			return (NordaDorPageAudioDisplayLayoutBinding) result.result;
		}

		// Leaves the block with the id of the first missing child view.
		int id;
		// If audio_tips and top_bg were both missing, the block breaks at audio_tips, the fifth
		// lookup, and only that name reaches the message.
		missingId: {
			id = R.id.anim_bg;
			// findChildViewById is generic, so its result is checked against XYImageView on
			// assignment; a view of another type under anim_bg raises ClassCastException instead
			// of breaking out.
			XYImageView animBg = ViewBindings.findChildViewById(rootView, id);
			if (animBg == null) {
				break missingId;
			}

			id = R.id.audio_lottie;
			LottieAnimationView audioLottie = ViewBindings.findChildViewById(rootView, id);
			if (audioLottie == null) {
				break missingId;
			}

			id = R.id.audio_microphone;
			ImageView audioMicrophone = ViewBindings.findChildViewById(rootView, id);
			if (audioMicrophone == null) {
				break missingId;
			}

			id = R.id.audio_text;
			FlexibleTruncateTextView audioText = ViewBindings.findChildViewById(rootView, id);
			if (audioText == null) {
				break missingId;
			}

			id = R.id.audio_tips;
			TextTokenCustomView audioTips = ViewBindings.findChildViewById(rootView, id);
			if (audioTips == null) {
				break missingId;
			}

			id = R.id.bg;
			ConstraintLayout bg = ViewBindings.findChildViewById(rootView, id);
			if (bg == null) {
				break missingId;
			}

			id = R.id.bottom_bg;
			View bottomBg = ViewBindings.findChildViewById(rootView, id);
			if (bottomBg == null) {
				break missingId;
			}

			id = R.id.cancel_bg;
			XYImageView cancelBg = ViewBindings.findChildViewById(rootView, id);
			if (cancelBg == null) {
				break missingId;
			}

			id = R.id.delete_lottie;
			LottieAnimationView deleteLottie = ViewBindings.findChildViewById(rootView, id);
			if (deleteLottie == null) {
				break missingId;
			}

			id = R.id.input_btn;
			ShadowLayout inputBtn = ViewBindings.findChildViewById(rootView, id);
			if (inputBtn == null) {
				break missingId;
			}

			id = R.id.input_hot_zone;
			FrameLayout inputHotZone = ViewBindings.findChildViewById(rootView, id);
			if (inputHotZone == null) {
				break missingId;
			}

			id = R.id.mid_bg;
			ShapeLayout midBg = ViewBindings.findChildViewById(rootView, id);
			if (midBg == null) {
				break missingId;
			}

			id = R.id.nav_placeholder;
			Space navPlaceholder = ViewBindings.findChildViewById(rootView, id);
			if (navPlaceholder == null) {
				break missingId;
			}

			id = R.id.top_bg;
			View topBg = ViewBindings.findChildViewById(rootView, id);
			if (topBg == null) {
				break missingId;
			}

			id = R.id.touchOutsideZone;
			View touchOutsideZone = ViewBindings.findChildViewById(rootView, id);
			if (touchOutsideZone == null) {
				break missingId;
			}

			// The root cast comes last, so a wrong root type is detected only once every child
			// lookup has succeeded; until then a missing child surfaces as a NullPointerException.
			return new NordaDorPageAudioDisplayLayoutBinding((NordaDorAudioDisplayView) rootView,
					animBg, audioLottie, audioMicrophone, audioText, audioTips, bg, bottomBg,
					cancelBg, deleteLottie, inputBtn, inputHotZone, midBg, navPlaceholder, topBg,
					touchOutsideZone);
		}
		// id still holds the failed lookup's value, which getResourceName expands into the
		// resource name shown in the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
