/*
 * Holds the outcome of a cover recommendation: the chosen cover bitmap and time, its scores, a
 * stage value and a list of per-candidate entries, and frees the bitmap on recycle.
 */
package com.lorvodex.library.videoedit.algorithm.result;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;

import java.util.ArrayList;

@Keep
public class REAlgoCoverRecommendResult extends REAlgorithmResult {
    public Bitmap coverBitmap = null;
    /**
     * -1 is the default until a time is set, the same default as algCoverTime in each candidate
     * entry.
     */
    public long coverTime = -1L;
    public boolean isFirstFrame = false;
    public boolean isAlgoRecommend = false;
    public float coverScore = 0;
    public float aestheticScore = 0;
    public float qualityScore = 0;

    public int recommendStage = 0;

    public ArrayList<CoverResultInfo> coversResultList;
    /**
     * Non-static inner class, so each entry can only be created through an enclosing
     * REAlgoCoverRecommendResult instance.
     */
    public class CoverResultInfo {
        public long algCoverTime = -1L;
        public boolean algIsFirstFrame = false;
        public float algCoverScore = 0;
        public float algAestheticScore = 0;
        public float algQualityScore = 0;
        public float algFinalScore = 0;
    }

    public REAlgoCoverRecommendResult() {
        super(0);
    }

    @Override
    public void recycle() {
        if (PatchProxy.proxyVoid0Para(this, REAlgoCoverRecommendResult.class, 58567)) {
            return;
        }

        // Only the bitmap is released; coversResultList and the scores keep their values.
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }
}
