/*
 * Recognises verification callback links, either by the scheme of a Uri (matchesUri) or by a
 * string test on a raw URL (matchesUrl), and turns a match into a single call on an optional
 * CaptchaResultListener. handleUri pulls a string out of the link, resolves it to JSON text and
 * parses it; dispatchJson picks a handler from the payload's action value; the notify methods then
 * forward to the listener. Each key and comparison string is built at run time from ByteMixer
 * output plus fixed per-byte changes. The only per-instance state is the progress counter and the
 * finished flag, so the order in which links arrive decides what later callbacks report. Each
 * method except the constructor first offers the call to PatchProxy and returns early when
 * PatchProxy takes it.
 */
package com.lorvodex.tiny.walify;

import android.net.Uri;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.internal.ByteMixer;
import com.lorvodex.tiny.internal.FlagHolder;
import com.lorvodex.tiny.internal.JsonHookReader;
import com.lorvodex.tiny.internal.ObjectProxyHolder;
import com.lorvodex.tiny.internal.StringAppender;
import com.lorvodex.tiny.internal.StringBytes;
import com.lorvodex.tiny.internal.StringEncoder;
import com.lorvodex.tiny.internal.ThrowableDescriber;
import com.lorvodex.tiny.internal.UriHooks;
import com.lorvodex.tiny.walify.data.ConfirmResult;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证方案解析器
 */
public class WalifySchemeParser {
    /**
     * Passed unchanged as the first argument of listener.onError, so every failure reported by
     * this parser carries the scheme it was created with.
     */
    public final String scheme;
    /**
     * Number of progress actions handled so far; notifyProgress increments it before reporting, so
     * the first progress callback sees 1, not 0.
     */
    public int count = 0;
    /**
     * May be null; each notify method checks for null and then does nothing, while the counter and
     * the finished flag still change.
     */
    public final CaptchaResultListener listener;
    /**
     * Set only by the action mapped to index 1 and never cleared, so a later finish action reports
     * true if that action arrived at any earlier point in this instance's life.
     */
    public boolean finished = false;

    /**
     * description: 初始化验证结果监听器
     *
     * @param listener 实际监听器
     */
    public WalifySchemeParser(String scheme, CaptchaResultListener listener) {
        this.scheme = scheme;
        this.listener = listener;
    }

    /**
     * Key of the nested JSON object that holds the details read by the actions mapped to indices 1
     * to 4.
     */
    public static final String schemeKey;

    static {
        // Assembled once during class initialisation, from the bytes returned by
        // ByteMixer.mixer.mix with several positions shifted, XORed or rotated; the bytes are then
        // decoded as UTF-8.
        byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
        bs[0] ^= 0x3e;
        int i = bs[3] & 0xff;
        bs[3] = (byte) (i >>> 7 | i << 1);
        bs[2] -= 0;
        bs[4] ^= 0x79;
        bs[1] += 48;
        int i1 = bs[6] & 0xff;
        bs[6] = (byte) (i1 >>> 4 | i1 << 4);
        bs[5] = (byte) (0 ^ bs[5]);
        schemeKey = new String(bs, StandardCharsets.UTF_8);
    }

    /**
     * Any Throwable raised while extracting, resolving, parsing or dispatching, including the
     * JSONException thrown by dispatchJson for a missing or unknown action, is caught here and
     * reported as SCHEME_ERROR rather than propagated.
     */
    public final void handleUri(Uri uri) {
        if (PatchProxy.proxyVoid1Para(uri, this, WalifySchemeParser.class, 40248)) {
            return;
        }
        try {
            byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            bs[2] += 32;
            bs[1] ^= 0xffffff8e;
            bs[3] ^= 0x5d;
            bs[0] -= 10;
            // Reads a string from the Uri through hostHook, using a key built from mixed bytes;
            // what is read depends on that hook.
            final String host = (String) UriHooks.hostHook.invoke(uri, new String(bs, StandardCharsets.UTF_8));
            // The cast expects the resolved object to be a String; if it is something else, the
            // ClassCastException lands in the catch below.
            final String result = (String) ObjectProxyHolder.resolveObject(host);
            final JSONObject jObj = new JSONObject(result);
            dispatchJson(jObj);
        } catch (Throwable e) {
            // The error text is built as a fixed prefix, then the Uri, then a second fixed
            // separator, then the Throwable's description.
            byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            bs[0] ^= 8;
            StringBuilder builder = StringAppender.appendObject(
                    StringAppender.appendString(new StringBuilder(), new String(bs, StandardCharsets.UTF_8)), uri);
            byte[] bs1 = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            bs1[1] ^= 0xffffffe7;
            bs1[0] ^= 0x36;
            String msg = StringEncoder.toStr(
                    StringAppender.appendString(
                            StringAppender.appendString(builder, new String(bs1, StandardCharsets.UTF_8)),
                            ThrowableDescriber.describeThrowable(e)));
            // Delivered through notifyFailure, so the listener gets onError(scheme, msg,
            // SCHEME_ERROR.code).
            reportConfirmError(msg, ConfirmResult.SCHEME_ERROR);
        }
    }

    /**
     * Runs in two stages: the action string is first mapped to an index from 0 to 5, then the
     * index selects one notify method; an absent, blank or unrecognised action ends in a thrown
     * JSONException.
     */
    public final void dispatchJson(JSONObject jObj) throws JSONException {
        if (PatchProxy.proxyVoid1Para(jObj, this, WalifySchemeParser.class, 40252)) {
            return;
        }
        String action = null;
        // A JSONException from reading the action is ignored, so action stays null and the blank
        // check below handles it.
        try {
            byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            int i1 = bs[3] & 0xff;
            bs[3] = (byte) (i1 >>> 5 | i1 << 3);
            bs[2] ^= 0x5c;
            bs[1] += 121;
            int i2 = bs[5] & 0xff;
            bs[5] = (byte) (i2 >>> 2 | i2 << 6);
            bs[0] -= 118;
            bs[4] ^= 0xf;
            action = JsonHookReader.readString(jObj, new String(bs, StandardCharsets.UTF_8));
        } catch (JSONException ignored) {
        }
        // A null or blank action throws at once, before any listener call is made.
        if (FlagHolder.isBlank(action)) {
            byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < 23; i++) {
                bs[i] ^= 0x54;
            }
            throw new JSONException(new String(bs, StandardCharsets.UTF_8));
        }
        // switch on the action's hash code, confirmed by an equality check
        int index;
        switch (StringEncoder.toInt(action)) {
            case -1351896231: {
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                int i2 = bs[1] & 0xff;
                bs[1] = (byte) (i2 >>> 1 | i2 << 7);
                bs[4] ^= 0x38;
                bs[6] -= 71;
                bs[3] += 57;
                bs[0] ^= 0x21;
                int i3 = bs[5] & 0xff;
                bs[5] = (byte) (i3 >>> 1 | i3 << 7);
                bs[2] ^= 0x47;
                // Only an exact string match keeps the index; an action that shares the hash but
                // differs in text falls to -1 and then to the default branch.
                index = StringEncoder.isEqual(action, new String(bs, StandardCharsets.UTF_8)) ? 5 : -1;
                break;
            }
            case -1349867671: {
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[4] ^= 0x3c;
                bs[5] ^= 0xffffff92;
                int i2 = bs[1] & 0xff;
                bs[1] = (byte) (i2 >>> 3 | i2 << 5);
                bs[2] ^= 0xffffffca;
                bs[6] -= 13;
                int i3 = bs[0] & 0xff;
                bs[0] = (byte) (i3 >>> 6 | i3 << 2);
                bs[3] -= 60;
                index = StringEncoder.isEqual(action, new String(bs, StandardCharsets.UTF_8)) ? 3 : -1;
                break;
            }
            case -1338265852: {
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[0] ^= 0xffffffaf;
                bs[4] += 35;
                bs[5] ^= 0xffffffde;
                bs[6] -= 39;
                int i2 = bs[2] & 0xff;
                bs[2] = (byte) (i2 >>> 2 | i2 << 6);
                int i3 = bs[1] & 0xff;
                bs[1] = (byte) (i3 >>> 5 | i3 << 3);
                bs[3] ^= 0xffffffdd;
                index = StringEncoder.isEqual(action, new String(bs, StandardCharsets.UTF_8)) ? 4 : -1;
                break;
            }
            case -1013260401: {
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[2] ^= 0xffffff85;
                int i2 = bs[3] & 0xff;
                bs[3] = (byte) (i2 >>> 5 | i2 << 3);
                bs[0] -= 120;
                int i3 = bs[4] & 0xff;
                bs[4] = (byte) (i3 >>> 6 | i3 << 2);
                bs[5] ^= 0x69;
                bs[1] -= 34;
                index = StringEncoder.isEqual(action, new String(bs, StandardCharsets.UTF_8)) ? 0 : -1;
                break;
            }
            case -530890460: {
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[4] ^= 0xffffff8e;
                bs[8] -= 65;
                bs[3] ^= 0x41;
                int i2 = bs[6] & 0xff;
                bs[6] = (byte) (i2 >>> 6 | i2 << 2);
                bs[1] -= 98;
                int i3 = bs[0] & 0xff;
                bs[0] = (byte) (i3 >>> 1 | i3 << 7);
                bs[5] ^= 0x62;
                bs[7] ^= 0x36;
                bs[2] += 54;
                index = StringEncoder.isEqual(action, new String(bs, StandardCharsets.UTF_8)) ? 1 : -1;
                break;
            }
            case 1116433148: {
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[4] ^= 0xffffffa7;
                bs[1] ^= 8;
                bs[7] += 89;
                int i2 = bs[0] & 0xff;
                bs[0] = (byte) (i2 >>> 4 | i2 << 4);
                bs[6] -= 92;
                int i3 = bs[5] & 0xff;
                bs[5] = (byte) (i3 >>> 5 | i3 << 3);
                bs[3] ^= 0x6c;
                bs[2] ^= 0xffffffa4;
                index = StringEncoder.isEqual(action, new String(bs, StandardCharsets.UTF_8)) ? 2 : -1;
                break;
            }
            // Any hash not listed gives -1, which lands in the default branch of the second switch
            // and throws.
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                // Index 0 calls notifyCancel, which in turn calls listener.onStart.
                notifyCancel();
                break;
            case 1: {
                // The flag is set before the nested object is read, so it stays true even if that
                // read or the callback fails.
                finished = true;
                final JSONObject data = JsonHookReader.readJsonObject(jObj, schemeKey);
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[1] ^= 0x44;
                bs[0] ^= 0xffffff84;
                bs[2] += 90;
                final String passed = JsonHookReader.readString(data, new String(bs, StandardCharsets.UTF_8));
                // The value read from the nested object reaches the listener through notifyRetry,
                // which calls listener.onPassed.
                notifyRetry(passed);
                break;
            }
            case 2: {
                final JSONObject data = JsonHookReader.readJsonObject(jObj, schemeKey);
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[0] ^= 0x6f;
                bs[1] ^= 0xfffffff9;
                bs[2] += 46;
                final String name = JsonHookReader.readString(data, new String(bs, StandardCharsets.UTF_8));
                // Each such action raises the counter; two in a row produce onCheckNext(name, 1)
                // and then onCheckNext(name, 2).
                notifyProgress(name);
                break;
            }
            case 3: {
                final JSONObject data = JsonHookReader.readJsonObject(jObj, schemeKey);
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[2] ^= 0x1b;
                bs[1] ^= 0x2c;
                bs[0] -= 40;
                final String errMsg = JsonHookReader.readString(data, new String(bs, StandardCharsets.UTF_8));
                byte[] bs1 = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs1[1] -= 51;
                bs1[2] ^= 0x44;
                bs1[0] ^= 0xffffffa1;
                bs1[3] += 89;
                final String codeKey = new String(bs1, StandardCharsets.UTF_8);
                // The code is read through intHook with ConfirmResult.UNKNOWN_ERROR.code passed as
                // the third argument, alongside the key.
                final int errCode = JsonHookReader.intHook.invoke(data, codeKey, ConfirmResult.UNKNOWN_ERROR.code).intValue();
                notifyFailure(errMsg, errCode);
                break;
            }
            case 4: {
                final JSONObject data = JsonHookReader.readJsonObject(jObj, schemeKey);
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[3] -= 42;
                bs[1] ^= 0xffffffaf;
                bs[0] -= 110;
                bs[2] ^= 0xffffff87;
                // Unlike the other branches, this one reads the value through stringHook rather
                // than JsonHookReader.readString.
                final String status = JsonHookReader.stringHook.invoke(data, new String(bs, StandardCharsets.UTF_8));
                notifyCompleted(status);
                break;
            }
            case 5:
                // Reports the current finished flag: true only if the index 1 action was handled
                // earlier on this instance.
                notifyFinished();
                break;
            default: {
                byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                bs[11] ^= 2;
                int i2 = bs[2] & 0xff;
                bs[2] = (byte) (i2 >>> 3 | i2 << 5);
                bs[10] += 89;
                int i3 = bs[0] & 0xff;
                bs[0] = (byte) (i3 >>> 7 | i3 << 1);
                bs[9] ^= 0xffffffa7;
                bs[13] ^= 0xffffffb7;
                int i4 = bs[14] & 0xff;
                bs[14] = (byte) (i4 >>> 5 | i4 << 3);
                bs[7] ^= 0xffffffea;
                bs[4] -= 73;
                bs[12] -= 22;
                int i5 = bs[8] & 0xff;
                bs[8] = (byte) (i5 >>> 6 | i5 << 2);
                bs[6] -= 2;
                bs[3] ^= 0xffffffa7;
                bs[1] -= 2;
                bs[5] ^= 0xffffffb7;
                // The message is a fixed prefix followed by the raw action text, and handleUri
                // catches this exception and reports it as SCHEME_ERROR.
                throw new JSONException(StringEncoder.toStr(
                        StringAppender.appendString(
                                StringAppender.appendString(new StringBuilder(),
                                        new String(bs, StandardCharsets.UTF_8)),
                                action
                        )
                ));
            }
        }
    }

    public void notifyFinished() {
        if (PatchProxy.proxyVoid0Para(this, WalifySchemeParser.class, 40239)) {
            return;
        }
        if (listener != null) {
            // Passes the flag's current value without changing it, so repeated finish actions
            // report the same value.
            listener.onFinished(finished);
        }
    }

    public void notifyFailure(String errMsg, int errCode) {
        if (PatchProxy.proxyVoid2Para(errMsg, new Integer(errCode), this, WalifySchemeParser.class, 40243)) {
            return;
        }
        if (listener != null) {
            // Receives both payload failures (index 3) and SCHEME_ERROR reports from
            // reportConfirmError.
            listener.onError(scheme, errMsg, errCode);
        }
    }

    public void notifyProgress(String detailName) {
        if (PatchProxy.proxyVoid1Para(detailName, this, WalifySchemeParser.class, 40233)) {
            return;
        }
        // The counter grows even when listener is null, so getCount still reflects every progress
        // action.
        count++;
        if (listener != null) {
            listener.onCheckNext(detailName, count);
        }
    }

    public void notifyCancel() {
        if (PatchProxy.proxyVoid0Para(this, WalifySchemeParser.class, 40231)) {
            return;
        }
        if (listener != null) {
            // The cancel path is forwarded to onStart, with no arguments and no change of state.
            listener.onStart();
        }
    }

    public void notifyCompleted(String status) {
        if (PatchProxy.proxyVoid1Para(status, this, WalifySchemeParser.class, 40235)) {
            return;
        }
        if (listener != null) {
            // The status string is passed as read, which may be null if the payload lacks it.
            listener.onStatus(status);
        }
    }

    public void notifyRetry(String passed) {
        if (PatchProxy.proxyVoid1Para(passed, this, WalifySchemeParser.class, 40237)) {
            return;
        }
        if (listener != null) {
            // Gets the value read under the nested key on the path where finished is set.
            listener.onPassed(passed);
        }
    }

    /**
     * description: 判断是否符合解析条件，符合条件则进行一些动作并返回true
     *
     * @param uri 待解析的URI
     * @return 符合条件返回true, 否则返回false
     */
    public boolean matchesUri(Uri uri) {
        // If PatchProxy supports the call, its boxed result is returned and the scheme test below
        // is skipped.
        PatchProxyResult result = PatchProxy.proxy1Para(uri, this, WalifySchemeParser.class, 40229);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null Uri returns false without touching the listener.
        if (uri != null) {
            final String s = UriHooks.schemeHook.invoke(uri);
            byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            int i = bs[3] & 0xff;
            bs[3] = (byte) (i >>> 5 | i << 3);
            bs[5] ^= 0x5f;
            bs[2] += 2;
            bs[4] ^= 0xffffff95;
            int i1 = bs[1] & 0xff;
            bs[1] = (byte) (i1 >>> 6 | i1 << 2);
            bs[0] += 126;
            // A scheme compared through FlagHolder.contentEquals with a string built from mixed
            // bytes decides whether the link is handled.
            if (FlagHolder.contentEquals(s, new String(bs, StandardCharsets.UTF_8))) {
                handleUri(uri);
                // Returns true even when handling fails, because handleUri reports errors through
                // the listener and does not throw.
                return true;
            }
        }
        return false;
    }

    /**
     * description: 判断是否符合解析条件，符合条件则进行一些动作并返回true
     *
     * @param url 待解析的url
     * @return 符合条件返回true, 否则返回false
     */
    public boolean matchesUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy1Para(url, this, WalifySchemeParser.class, 40228);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null url returns false; for a non-null url, the test below uses isAlphaHook with a
        // second string built from mixed bytes.
        if (url != null) {
            byte[] bs = ByteMixer.mixer.mix("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
            bs[3] ^= 0x76;
            bs[0] += 48;
            bs[7] ^= 0xffffff93;
            bs[6] -= 118;
            bs[5] += 32;
            int i = bs[8] & 0xff;
            bs[8] = (byte) (i >>> 5 | i << 3);
            bs[2] ^= 0x30;
            bs[1] ^= 0xffffffe0;
            int i1 = bs[4] & 0xff;
            bs[4] = (byte) (i1 >>> 4 | i1 << 4);
            if (StringBytes.isAlphaHook.invoke(url, new String(bs, StandardCharsets.UTF_8)).booleanValue()) {
                // The url is converted to a Uri only after the test passes; from there, handling
                // and error reporting match matchesUri.
                final Uri uri = UriHooks.uriHook.invoke(url);
                handleUri(uri);
                return true;
            }
        }
        return false;
    }

    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, WalifySchemeParser.class, 40245);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Equals the number of progress actions handled so far, or 0 before the first.
        return count;
    }

    public void reportConfirmError(String msg, ConfirmResult errorType) {
        if (PatchProxy.proxyVoid2Para(msg, errorType, this, WalifySchemeParser.class, 40241)) {
            return;
        }
        // Only the numeric code of errorType is forwarded, so the listener sees onError(scheme,
        // msg, errorType.code).
        notifyFailure(msg, errorType.code);
    }
}
