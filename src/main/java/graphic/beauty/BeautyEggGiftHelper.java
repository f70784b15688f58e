package graphic.beauty;

import com.lorvodex.graphic.XYBeautyEGGiftListener;

/**
 * No-op default for gift progress on an {@link XYBeautyEGGiftListener}.
 */
public final class BeautyEggGiftHelper {

  /**
   * The effect name and progress are ignored, including out-of-range progress.
   */
  public static void notifyGiftProgress(final XYBeautyEGGiftListener listener, String effectName, float progress) {
    // Empty implementation
  }

}
