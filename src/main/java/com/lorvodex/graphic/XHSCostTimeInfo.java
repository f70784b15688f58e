/*
 * Holds one cost-timing record that is passed to XHSCostTimeListener.uploadCostTimeMessage: a long
 * id, a long cost value, an int type and four int counts. The fields are public and also have
 * getters and setters, so callers can change a record either way. Nothing checks or copies the
 * values.
 */
package com.lorvodex.graphic;

public class XHSCostTimeInfo {

    public long pid;
    public long costTime;
    public int costType;
    public int textCount;
    public int stickerCount;
    public int mainProtectCount;
    public int fxCount;


    /**
     * Stores all seven arguments in order without range checks, so negative counts are kept as
     * given.
     */
    public XHSCostTimeInfo(long pid, long costTime, int costType, int textCount, int stickerCount, int mainProtectCount, int fxCount) {
        this.pid = pid;
        this.costTime = costTime;
        this.costType = costType;
        this.textCount = textCount;
        this.stickerCount = stickerCount;
        this.mainProtectCount = mainProtectCount;
        this.fxCount = fxCount;
    }

    /**
     * Leaves every field at zero, the Java default for numeric fields, until a setter or direct
     * write fills it.
     */
    public XHSCostTimeInfo() {
    }

    public long getCostTime() {
        return costTime;
    }

    public int getCostType() {
        return costType;
    }

    public int getFxCount() {
        return fxCount;
    }

    public int getMainProtectCount() {
        return mainProtectCount;
    }

    public long getPid() {
        return pid;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public int getTextCount() {
        return textCount;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    public void setFxCount(int fxCount) {
        this.fxCount = fxCount;
    }

    public void setMainProtectCount(int mainProtectCount) {
        this.mainProtectCount = mainProtectCount;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }

    @Override
    public String toString() {
        return "XHSCostTimeInfo{" +
                "pid=" + pid +
                ", costTime=" + costTime +
                ", costType=" + costType +
                ", textCount=" + textCount +
                ", stickerCount=" + stickerCount +
                ", mainProtectCount=" + mainProtectCount +
                ", fxCount=" + fxCount +
                '}';
    }
}
