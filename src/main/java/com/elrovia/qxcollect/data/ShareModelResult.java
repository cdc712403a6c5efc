/*
 * BaseResult carrying one ShareModelBean as its payload, through a plain getter and setter.
 */
package com.elrovia.qxcollect.data;

public class ShareModelResult extends BaseResult {
    private ShareModelBean data;

    public ShareModelBean getData() {
        return data;
    }

    public void setData(ShareModelBean data) {
        this.data = data;
    }
}
