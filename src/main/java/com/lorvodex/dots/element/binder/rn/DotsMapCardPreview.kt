package com.lorvodex.dots.element.binder.rn

/**
 * One off-screen map card preview; DotsMapCardPreviewCache keys its warm covers by instance.
 */
internal class DotsMapCardPreview
