/*
 * Decides whether a failed request may be retried, judging by the retry count and the error
 * message against class-wide static state.
 */
package okhttp3.xhs;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求链路 错误重试
 */

public class SSLRetryManager {
    private static int maxRetryCount = 5;
    private static List<String> sslErrorList;
    private  static AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Returns false once currentRetry reaches five, or when the error list is null or empty; for
     * example, 4 may continue. Otherwise a "*" entry admits any message, and without it errorMsg
     * must equal an entry.
     */
    public static boolean canRetry(String errorMsg, int currentRetry) {
        if (currentRetry >= maxRetryCount) {
            return false;
        }
        if (sslErrorList == null || sslErrorList.isEmpty()) {
            return false;
        }
        //抓到错误拦截
        return sslErrorList.contains("*") || sslErrorList.contains(errorMsg);
    }
}
