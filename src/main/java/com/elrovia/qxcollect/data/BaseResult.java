package com.elrovia.qxcollect.data;

/**
 * Response envelope: code 0 is success, msg the server's message.
 */
public class BaseResult {

    /**
     * Gson fills both fields from the JSON keys of the same name.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
