// Stand-in for the Tiny SDK's captcha option (com.lorvodex.tiny.walify.Option), whose own file stays out of the
// build with the SDK (hidden strings): the plain fields its callers set and read.
package com.lorvodex.tiny.walify;

public class Option {
    public String nonce;
    public String sessionId;
    public String scene;
    public String region;
    public int style = 0;
    public int mode = 0;
    public String language;
    public long timeout;
    public String token;
    public int retryCount = 2;
}
