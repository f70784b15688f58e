/*
 * One stack frame as copied out of an event by EventInfoReadonly.create, exposing the program
 * counter, module, file, method, line and native flag through getters over its public fields.
 */
package io.sentry.common.info.readonly;

public class BackTraceReadonly {
    public String pc;//寄存器地址
    public String module;//报错的so模块
    public String fileName;//报错所在的文件
    public String methodName;//报错的函数名
    public String lineNum;//报错所在的行号
    public boolean isNative;

    public String getPc() {
        return pc;
    }

    public String getModule() {
        return module;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getLineNum() {
        return lineNum;
    }

    public boolean isNative() {
        return isNative;
    }
}
