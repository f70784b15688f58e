/*
 * Callback contract that receives cost-timing records and render-profile records for upload.
 */
package com.lorvodex.graphic;

public interface XHSCostTimeListener {
    /**
     * 耗时统计上传
     */
    void uploadCostTimeMessage(XHSCostTimeInfo costTimeInfo);

    void uploadRenderProfileMessage(XHSRenderProfileInfo profileInfo);
}
