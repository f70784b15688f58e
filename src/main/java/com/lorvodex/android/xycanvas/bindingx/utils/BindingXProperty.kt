package com.lorvodex.android.xycanvas.bindingx.utils

/**
 * Property-name strings; the values, not the constant names, are the contract, so a value must
 * change together with everything that produces it.
 */
public object BindingXProperty {

	/*
	 * background-color: color
	 */
	public const val BACKGROUND_COLOR: String = "background-color"

	/*
	 * opacity: [0,1] // alpha
	 */
	public const val OPACITY: String = "opacity"

	/*
	 * color: color
	 */
	public const val COLOR: String = "color"

	/*
	 * Margins
	 * margin-top: <number> //
	 * margin-bottom: <number> //
	 */
	public const val MARGIN_TOP: String = "margin-top"

	public const val MARGIN_BOTTOM: String = "margin-bottom"

	/*
	 * Paddings
	 * padding-top: <number> //
	 * padding-bottom: <number> //
	 * padding-left: <number> //
	 * padding-right: <number> //
	 */
	public const val PADDING_TOP: String = "padding-top"

	public const val PADDING_BOTTOM: String = "padding-bottom"

	public const val PADDING_LEFT: String = "padding-left"

	public const val PADDING_RIGHT: String = "padding-right"

	/*
	 * Positions
	 * top: <number> //
	 * bottom: <number> //
	 * right: <number> //
	 * left: <number> //
	 */
	public const val TOP: String = "top"

	public const val BOTTOM: String = "bottom"

	public const val RIGHT: String = "right"

	public const val LEFT: String = "left"

	/*
	 * Size
	 * width: <number> //
	 * height: <number> //
	 */
	public const val WIDTH: String = "width"

	public const val HEIGHT: String = "height"

	/*
	 * Border Radius
	 * border-radius: <number> //
	 * border-top-left-radius: <number> //
	 * border-bottom-left-radius: <number> //
	 * border-top-right-radius: <number> //
	 * border-bottom-right-radius: <number> //
	 */

	public const val BORDER_RADIUS: String = "border-radius"

	public const val BORDER_TOP_LEFT_RADIUS: String = "border-top-left-radius"

	public const val BORDER_BOTTOM_LEFT_RADIUS: String = "border-bottom-left-radius"

	public const val BORDER_TOP_RIGHT_RADIUS: String = "border-top-right-radius"

	public const val BORDER_BOTTOM_RIGHT_RADIUS: String = "border-bottom-right-radius"

	/*
	 * translate
	 */
	public const val TRANSFORM_TRANSLATE: String =
		"transform.translate"

	/*
	 * translate
	 * transform.translateY : <number>
	 * transform.translateX : <number>
	 */
	public const val TRANSFORM_TRANSLATE_Y: String = "transform.translateY"

	public const val TRANSFORM_TRANSLATE_X: String = "transform.translateX"

	/*
	 * 3dtransform
	 * perspective : <number>
	 * rotate-x : <number>
	 * rotate-y : <number>
	 * rotate-z : <number>
	 * transform-origin : <number>
	 * scale-x : <number>
	 * scale-y : <number>
	 */
	public const val PERSPECTIVE: String = "perspective"

	/**
	 * The value is the dotted "transform.rotateX" form, not the hyphenated spelling listed above.
	 */
	public const val TRANSFORM_ROTATE_X: String = "transform.rotateX"

	public const val TRANSFORM_ROTATE_Y: String = "transform.rotateY"

	public const val TRANSFORM_ROTATE_Z: String = "transform.rotateZ"

	public const val TRANSFORM_SCALE_X: String = "transform.scaleX"

	public const val TRANSFORM_SCALE_Y: String = "transform.scaleY"

	public const val TRANSFORM_SCALE: String = "transform.scale"

	/**
	 * The value is camel-case and unprefixed: exactly "transformOrigin".
	 */
	public const val TRANSFORM_ORIGIN: String = "transformOrigin"

	/*
	 * scroll view部分的propName
	 * scroll.contentOffset
	 * scroll.contentOffsetX       x 轴上的滚动偏移量
	 * scroll.contentOffsetY       Y 轴上的滚动偏移量
	 */
	public const val SCROLL_CONTENT_OFFSET: String = "scroll.contentOffset"

	public const val SCROLL_CONTENT_OFFSET_Y: String = "scroll.contentOffsetY"

	public const val SCROLL_CONTENT_OFFSET_X: String = "scroll.contentOffsetX"
}
