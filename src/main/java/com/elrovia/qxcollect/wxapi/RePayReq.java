package com.elrovia.qxcollect.wxapi;

import com.elrovia.qxcollect.data.BaseResult;

/**
 * WeixinRepay's answer: code and msg, and the WeChat pay request fields the screens copy into the
 * SDK's PayReq.
 */
public class RePayReq extends BaseResult {

    /**
     * Gson fills these by field name, so each must match a key that WeixinRepay returns,
     * packageValue included.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
