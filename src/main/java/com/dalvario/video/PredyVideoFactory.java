/*
 * Picks the video source for a URL: PredyREDVideo when the config enables it and the URL is not in
 * the blocked list, otherwise PredyVideo.
 */
package com.dalvario.video;

import com.dalvario.utils.PredyConfigCenter;

public class PredyVideoFactory {

    public static IPredyVideo create(String url) {
        boolean useRedPlayerDecode = PredyConfigCenter.INSTANCE.isUsingRedPlayerDecode();
        if (useRedPlayerDecode && !isBlacklisted(url)) {
            return new PredyREDVideo();
        }
        return new PredyVideo();
    }

    public static boolean isBlacklisted(String url) {
        return PredyConfigCenter.INSTANCE.getBlockedVideoBizNames().contains(url);
    }
}
