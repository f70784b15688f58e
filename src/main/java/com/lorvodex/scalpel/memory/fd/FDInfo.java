/*
 * Records one open file descriptor: its number, the path it resolves to and when it was created.
 * Two records are equal, and hash alike, when number and path match, whatever their timestamps,
 * while sorting orders them by creation time. equals and compareTo first ask PatchProxy, and
 * return its result instead of running their own body whenever it reports isSupported.
 */
package com.lorvodex.scalpel.memory.fd;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class FDInfo implements Comparable<FDInfo> {
    /**
     * 创建时间戳
     */
    public long createTimestamp;
    /**
     * 文件描述符
     */
    public int fdNum;
    /**
     * 真实路径
     */
    public String realPath;

    /**
     * Stores the three values as given; realPath may be null, which equals and hashCode handle
     * through Objects.
     */
    public FDInfo(long createTimestamp, int fdNum, String realPath) {
        this.createTimestamp = createTimestamp;
        this.fdNum = fdNum;
        this.realPath = realPath;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o,this,FDInfo.class,52294);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FDInfo fdInfo = (FDInfo) o;
        return fdNum == fdInfo.fdNum &&
                Objects.equals(realPath, fdInfo.realPath);
    }

    @Override
    public int compareTo(FDInfo o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o,this,FDInfo.class,52296);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Orders by createTimestamp; equal timestamps compare as 0 even
        // when fd or path differ.
        return Long.compare(this.createTimestamp, o.createTimestamp);
    }

    @Override
    public int hashCode() {
        // Hashes only fdNum and realPath, the same fields equals compares, so equal records land
        // in the same bucket.
        return Objects.hash(fdNum, realPath);
    }

    @Override
    public String toString() {
        return "FDInfo{" +
                "createTimestamp=" + "" + createTimestamp +
                ", fdNum=" + fdNum +
                ", realPath='" + realPath + '\'' +
                '}';
    }
}
