/*
 * Mutable record of one error report, holding a type, a code, the handle of a prefab and a message
 * in public fields that the getters and setters read and write directly.
 */
package com.lorvodex.graphic;

public class XHSErrorInfo {
    /*! error type */
    public int type;

    /*! error code */
    public int code;

    /*! prefab's handle */
    public long prefabHandle;

    /*! error message */
    public String msg;

    /**
     * Leaves type, code and prefabHandle at 0 and msg null until the fields are set.
     */
    public XHSErrorInfo() {

    }

    public XHSErrorInfo(int type,
                        int code,
                        long prefabHandle,
                        String msg) {
        this.type = type;
        this.code = code;
        this.prefabHandle = prefabHandle;
        this.msg = msg;
    }

    /*! error type */
    public int getType() {
        return type;
    }

    /*! error type */
    public void setType(int type) {
        this.type = type;
    }

    /*! error code */
    public int getCode() {
        return code;
    }

    /*! error code */
    public void setCode(int code) {
        this.code = code;
    }

    /*! prefab's handle */
    public long getPrefabHandle() {
        return prefabHandle;
    }

    /*! prefab's handle */
    public void setPrefabHandle(long prefabHandle) {
        this.prefabHandle = prefabHandle;
    }

    /*! error message */
    public String getMsg() {
        return msg;
    }

    /*! error message */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The text begins with XYErrorInfo and wraps msg in single quotes, so a null msg appears
        // as 'null'.
        return "XYErrorInfo{" +
                "type=" + type +
                ", code=" + code +
                ", prefabHandle=" + prefabHandle +
                ", msg='" + msg + '\'' +
                '}';
    }
}
