/*
 * Outcome of one send. success is true exactly for codes 200 to 299, so an HTTP status like 204
 * succeeds while 302, 500 and all the negative local error codes fail.
 */
package io.sentry.core.transport;

public class SendResult {
    public boolean success;
    public String errorName;
    public String errorMessage;
    public int code;
    public Throwable throwable;

    /**
     * Negative codes mark failures that happened before any HTTP status was received.
     */
    public static int HTTP_CONNECT_ERROR = -100;
    public static int HTTP_BUILD_ERROR = -4;
    public static int HTTP_CREATE_ERROR = -3;
    public static int HTTP_SERIALIZE_ERROR = -2;
    public static int HTTP_UNKNOWN_ERROR = -1;
    public static int HTTP_OK = 200;

    public static SendResult create(int code,String message){
        SendResult result = new SendResult();
        if(code >= 200 && code < 300){
            result.success = true;
        }else {
            result.success = false;
        }
        result.code = code;
        result.errorMessage = message;
        return result;
    }

    /**
     * Also records the throwable and its simple class name, such as "SocketTimeoutException", with
     * the throwable's message as errorMessage.
     */
    public static SendResult create(int code,Throwable throwable){
        SendResult result = new SendResult();
        if(code >= 200 && code < 300){
            result.success = true;
        }else {
            result.success = false;
        }
        result.code = code;
        result.errorMessage = throwable.getMessage();
        result.errorName = throwable.getClass().getSimpleName();
        result.throwable = throwable;
        return result;
    }
}
