package com.lorvodex.graphic;

/**
 * Listener for the sticker props of the beauty engine, handed to the native pipeline
 * ({@link XYMobilePipelineNative#xyAddStickerListener}) and kept by {@link XYBeautyEG#addListenerForOlympics}.
 */
public interface XYBeautyEGPropsListener {
}
