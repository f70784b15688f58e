// Stand-in for the RED player SDK's media meta (served by no registry): reads the meta bundle a player gives
// (duration_us, and the first stream of type "video" under "streams": width, height, fps_num, fps_den).
package com.lorvodex.redplayercore;

import android.os.Bundle;

import java.util.ArrayList;

public class RedMediaMeta {

    public long mDurationUS;
    public RedStreamMeta mVideoStream;

    public static RedMediaMeta parse(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        RedMediaMeta meta = new RedMediaMeta();
        meta.mDurationUS = bundle.getLong("duration_us");
        ArrayList<Bundle> streams = bundle.getParcelableArrayList("streams");
        if (streams != null) {
            for (Bundle stream : streams) {
                if (stream != null && "video".equals(stream.getString("type"))) {
                    RedStreamMeta video = new RedStreamMeta();
                    video.mWidth = stream.getInt("width");
                    video.mHeight = stream.getInt("height");
                    video.mFpsNum = stream.getInt("fps_num");
                    video.mFpsDen = stream.getInt("fps_den");
                    meta.mVideoStream = video;
                    break;
                }
            }
        }
        return meta;
    }

    public static class RedStreamMeta {
        public int mWidth;
        public int mHeight;
        public int mFpsNum;
        public int mFpsDen;
    }
}
