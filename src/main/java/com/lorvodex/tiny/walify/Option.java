/*
 * Holds the settings of one verification request: key and nonce, scene and region, style and mode,
 * timing, retry limit and a token. Every getter and setter first offers the call to PatchProxy
 * with its own numeric id, and when the proxy reports it as supported, that outcome is used
 * instead of the field. WalifyConfirm.launch reads mode, nonce and region through the getters, may
 * rewrite mode and region through the setters, and hands the whole object on inside CaptchaData.
 * sign joins nonce, key and region into one string whose shape depends on appKey.
 */
package com.lorvodex.tiny.walify;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.internal.AppendHelper;
import com.lorvodex.tiny.internal.ByteDecoder;
import com.lorvodex.tiny.internal.FlagHolder;
import com.lorvodex.tiny.internal.ReflectCalls;
import com.lorvodex.tiny.internal.StringHooks;
import com.lorvodex.tiny.internal.TimeSource;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Option {
    /**
     * Captured once from TimeSource.now() when the object is built; it is final and has no setter.
     */
    public final long createTime = TimeSource.now();

    public String appKey;
    public String nonce;
    public String sessionId;

    public String scene;
    public String region;
    public int style = 0;
    /**
     * Chooses how launch handles the request: 310 and 311 are answered at once, 101 is rewritten
     * to 102, 102 to 199 use the web layout, 200 to 299 go to the ConfirmProvider, and any other
     * value is rejected.
     */
    public int mode = 0;
    public String extraData = null;
    public String language;

    public long timeout;
    public String token;

    /**
     * These defaults hold until changed; durationMillis has a getter but no setter, so only a
     * write to the public field changes it.
     */
    public int retryCount = 2;
    public int durationMillis = 20 * 1000;//20s

    /**
     * Uses the nonce argument, not the nonce field. When FlagHolder reports appKey as blank, the
     * result is nonce, light and region appended in that order. Otherwise light is left out and
     * appKey takes its place, with or without the nonce in front.
     */
    public String sign(String nonce, String light, String region) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy3Para(nonce, light, region, this, Option.class, 40005);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (FlagHolder.isBlank(appKey)) {
            return ReflectCalls.toStr(AppendHelper.appendString(AppendHelper.appendString(AppendHelper.appendString(new StringBuilder(), nonce), light), region));
        }
        // The marker comes from ByteDecoder and is then adjusted at indexes 0 to 2, so the decoded
        // array must hold at least three bytes or this line throws.
        byte[] marker = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
        marker[0] ^= 0x30;
        marker[2] ^= 0x3a;
        marker[1] += 32;
        Charset charset = StandardCharsets.UTF_8;
        // An app key matching the decoded marker is signed without the nonce prefix
        if (StringHooks.contains(appKey, new String(marker, charset))) {
            return ReflectCalls.toStr(AppendHelper.appendString(AppendHelper.appendString(new StringBuilder(), appKey), region));
        } else {
            return ReflectCalls.toStr(AppendHelper.appendString(AppendHelper.appendString(AppendHelper.appendString(new StringBuilder(), nonce), appKey), region));
        }
    }

    //<editor-fold desc="Getter">
    public long getTimeout() {
        // Every getter has this shape: ask PatchProxy with the method's own id, return its cast
        // result when supported, else return the field. A supported result of another boxed type
        // fails the cast. The fields stay public, so reading them directly skips this check.
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40062);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return timeout;
    }
    public String getToken() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40060);
        if (result.isSupported) {
            return (String) result.result;
        }
        return token;
    }
    public String getNonce() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40003);
        if (result.isSupported) {
            return (String) result.result;
        }
        return nonce;
    }
    public String getLanguage() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40066);
        if (result.isSupported) {
            return (String) result.result;
        }
        return language;
    }
    public int getRetryCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40032);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return retryCount;
    }
    public String getScene() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40010);
        if (result.isSupported) {
            return (String) result.result;
        }
        return scene;
    }
    public int getDurationMillis() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40038);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return durationMillis;
    }

    public int getMode() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40022);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mode;
    }
    public String getRegion() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40012);
        if (result.isSupported) {
            return (String) result.result;
        }
        return region;
    }
    public int getStyle() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, Option.class, 40008);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return style;
    }
    //</editor-fold>


    //<editor-fold desc="Setter">
    public void setTimeout(long timeout) {
        // Setters mirror the getters: the value is boxed to pass through PatchProxy, and when the
        // proxy handles the call, the field is left unchanged.
        if (PatchProxy.proxyVoid1Para(new Long(timeout), this, Option.class, 40064)) {
            return;
        }
        this.timeout = timeout;
    }
    public void setToken(String token) {
        if (PatchProxy.proxyVoid1Para(token, this, Option.class, 40070)) {
            return;
        }
        this.token = token;
    }
    public void setNonce(String nonce) {
        if (PatchProxy.proxyVoid1Para(nonce, this, Option.class, 40004)) {
            return;
        }
        this.nonce = nonce;
    }
    public void setSessionId(String sessionId) {
        if (PatchProxy.proxyVoid1Para(sessionId, this, Option.class, 40053)) {
            return;
        }
        this.sessionId = sessionId;
    }
    public void setLanguage(String language) {
        if (PatchProxy.proxyVoid1Para(language, this, Option.class, 40068)) {
            return;
        }
        this.language = language;
    }

    public void setRetryCount(int retryCount) {
        if (PatchProxy.proxyVoid1Para(new Integer(retryCount), this, Option.class, 40035)) {
            return;
        }
        this.retryCount = retryCount;
    }
    public void setScene(String scene) {
        if (PatchProxy.proxyVoid1Para(scene, this, Option.class, 40011)) {
            return;
        }
        this.scene = scene;
    }

    public void setMode(int mode) {
        // launch calls this itself to turn mode 101 into 102 before it picks a layout.
        if (PatchProxy.proxyVoid1Para(new Integer(mode), this, Option.class, 40025)) {
            return;
        }
        this.mode = mode;
    }
    public void setRegion(String region) {
        // launch calls this with an empty string when region is null, so later callbacks that take
        // the region get a non-null value.
        if (PatchProxy.proxyVoid1Para(region, this, Option.class, 40013)) {
            return;
        }
        this.region = region;
    }

    public void setStyle(int style) {
        if (PatchProxy.proxyVoid1Para(new Integer(style), this, Option.class, 40009)) {
            return;
        }
        this.style = style;
    }
    //</editor-fold>
}
