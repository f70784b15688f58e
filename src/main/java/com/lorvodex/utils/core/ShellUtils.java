/*
 * Holds the platform line separator and a plain record for a command's outcome: a result code plus
 * success and error messages. Constructing the class throws.
 */
package com.lorvodex.utils.core;

public class ShellUtils {

    public ShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 命令执行结果
     */
    public static class CommandResult {
        /**
         * 结果码
         */
        public int resultCode;
        /**
         * 成功信息
         */
        public String successMsg;
        /**
         * 错误信息
         */
        public String errorMsg;

        @Override
        public String toString() {
            // Prints each field on its own line; a null message appears as the text null.
            return "result: " + resultCode
                + "\nsuccessMsg: " + successMsg
                + "\nerrorMsg: " + errorMsg;
        }
    }

}
