/*
 * Unchecked exception carrying a server error code beside the message; isTokenExpried returns true
 * only when that code equals "OK".
 */
package com.elrovia.qxcollect.network;

public class ApiException extends RuntimeException {

    /**
     * 服务器定义异常代码
     */
    private String mErrorCode;

    public ApiException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.mErrorCode = errorCode;
    }
    public boolean isTokenExpried() {
        return mErrorCode.equals("OK");
    }
}
