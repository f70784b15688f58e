/*
 * Plain record of one render profiling entry, with public fields set directly or through the
 * six-argument constructor, which assigns its arguments in declared order.
 */
package com.lorvodex.graphic;

public class XHSRenderProfileInfo {
    public String profileId;
    public long timeStamp;
    public long duration;
    public long prefabId;
    public String profileInfo;
    public long profileType;

    /**
     * Leaves profileId and profileInfo null and the four long fields 0.
     */
    public XHSRenderProfileInfo() {

    }
    public XHSRenderProfileInfo(String profileId,
                                long timeStamp,
                                long duration,
                                long prefabId,
                                String profileInfo,
                                long profileType) {
        this.profileId = profileId;
        this.timeStamp = timeStamp;
        this.duration = duration;
        this.prefabId = prefabId;
        this.profileInfo = profileInfo;
        this.profileType = profileType;
    }
}
