package com.lorvodex.library.videoedit.algorithm.result;

import androidx.annotation.Keep;

/**
 * 算法结果基类，其它各种算法的结果由它的子类来实现（REAlgorithm.getResult）
 */
@Keep
public class REAlgorithmResult {

    /**
     * 算法类型
     */
    public int type;

    public REAlgorithmResult(int algorithmType) {
        type = algorithmType;
    }

    /**
     * Frees what the result holds; subclasses recycle their bitmaps.
     */
    public void recycle() {
    }
}
